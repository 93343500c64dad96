/*
 * Handles the JavaScript call that jumps to the driver home page. The call's model is parsed into
 * HomeRouterParams only as a gate, and its values are not used further. The page opened comes from
 * the homepage config cached in SPUtils under "key_HomePageData". A fixed main-page route is the
 * fallback.
 */
package com.cytavel.atlas.business.portal

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dalbelio.hybrid.JsCallProto
import com.hello.skrecharge.business.common.model.entity.HomepageConfig
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.platform.service.mainpage.MainPageService
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.driverauth.jscall.DefaultJsCallHandler
import com.cytavel.routerprotocol.service.driverauth.model.HomeRouterParams
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

public class DriverHomeRouterService : DefaultJsCallHandler() {
    /**
     * Always returns true, whether the jump happened, was skipped for missing params or context,
     * or threw. Any exception is only logged.
     */
    public override fun jumpToDriverHome(
        serviceCallContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        try {
            val homeRouterParams = JsonUtils.fromJson(
                jsCallProto.model, HomeRouterParams::class.java
            )
            if (homeRouterParams != null && serviceCallContext != null) {
                val context: Context? = serviceCallContext.context
                if (context != null) {
                    val homeData = SPUtils.getInstance().getString("key_HomePageData")
                    val homepageConfig =
                        GsonUtils.fromJson(homeData, HomepageConfig::class.java)
                    // If the cached JSON is absent or does not parse into a config, the home tab
                    // is opened through MainPageService. If that service is not registered,
                    // nothing opens.
                    if (homepageConfig != null) {
                        UrlRouter.from(context)
                            .url(homepageConfig.homeUrl)
                            .open()
                    } else {
                        val service = Router.getService(MainPageService::class.java)
                        service?.goSubPage(
                            context, "skHome", "hellosk://cytavel.com/app/home?selected_tab=0"
                        )
                    }

                }
            }

        } catch (e: Exception) {
            Logger2.error("business/hitch", "jumpToDriverHome报错了")
        }
        return true
    }

    override fun canOverride(): Boolean = false
}
