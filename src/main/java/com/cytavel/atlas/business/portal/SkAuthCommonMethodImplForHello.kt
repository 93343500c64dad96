/*
 * Handles a JS bridge request to go to the driver home. It parses the call's model and, when both
 * that model and a context are present, asks the main page service to open a sub page.
 */
package com.cytavel.atlas.business.portal

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.platform.service.mainpage.MainPageService
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.driverauth.model.HomeRouterParams
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext
import com.cytavel.routerprotocol.service.driverauth.services.BaseDriverAuthCommonMethodImpl

class SkAuthCommonMethodImplForHello : BaseDriverAuthCommonMethodImpl() {

    override fun canOverride(): Boolean {
        return false
    }

    override fun jumpToDriverHome(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        try {
            val param = JsonUtils.fromJson(jsCallProto.model, HomeRouterParams::class.java)
            // Navigation happens only when the model parses to HomeRouterParams and the call
            // context holds a context; otherwise nothing opens.
            if (param != null && callContext?.context != null) {
                Router.getService(MainPageService::class.java)
                    ?.goSubPage(callContext.context, "skHome", "skapp://app.example/app/home?selected_tab=0")
            }
        } catch (e: Exception) {
            Logger2.error("business/hitch", "jumpToDriverHome报错了")
        }

        // Success, skipped navigation and a caught exception all reach this line, so callers
        // always get true.
        return true
    }

}
