/*
 * Opens pages of one fixed H5 site through UrlRouter and starts third-party login. Both
 * openService overloads build the address with buildUrl. That method puts the page type into the
 * query map, merges any extra parameters, and appends them to the page path.
 */
package com.cytavel.userbundle.remote.service.h5

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.user.service.services.h5.H5Service
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.cytavel.userbundle.config.UrlHelper

class H5ServiceImpl : H5Service {

    /**
     * 拼接 RN H5 页面链接，type 与额外参数作为链接参数
     */
    private fun buildUrl(type: Int, params: Map<String, String>? = null): String {
        val finalParams = mutableMapOf<String, String>()
        finalParams["type"] = type.toString()
        // Extras are merged after type, so an extra "type" key wins: type 3 with extras {type=5}
        // yields type=5.
        params?.let {
            finalParams.putAll(it)
        }
        return UrlHelper.appendParams(
            UrlHelper.appendPage(
                "https://m.app.example/",
                "AppHelloBikeReactH5"
            ), finalParams
        )
    }


    /**
     * RN页面打开
     *
     * @param context
     * @param type    页面类型
     */
    override fun openService(context: Context, type: Int) {
        UrlRouter.from(context)
            .url(buildUrl(type))
            .start()
    }

    /**
     * RN页面打开，附带额外参数
     *
     * @param context
     * @param params      需要传的入参
     * @param type        页面类型
     */
    override fun openService(context: Context, type: Int, params: Map<String, String>) {
        UrlRouter.from(context)
            .url(buildUrl(type, params))
            .start()
    }

    /**
     * 三方登录
     *
     * @param context
     * @param type    授权类型
     */
    override fun openThirdAuth(context: Context, type: Int) {
        (context as? Activity)?.let {
            // Runs only when the context is an Activity; with any other context, openThirdAuth
            // returns without doing anything.
            val tagAuthManager = UserThirdAuthManager(it)
            tagAuthManager.login(type)
        }
    }


}
