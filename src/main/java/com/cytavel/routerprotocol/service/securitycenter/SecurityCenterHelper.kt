/*
 * Gives static entry points that look up the SecurityCenterService registered in Router under
 * SecurityCenterService.serviceKey and forward face-auth and risk-declaration calls to it. Each
 * method repeats the lookup on every call and keeps no reference. When no implementation is found,
 * the name getters return null and the open methods only log.
 */
package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context
import android.util.Log
import com.sankuai.waimai.router.Router

object SecurityCenterHelper {
    /**
     * Returns null either when no service is registered or when the implementation itself returns
     * null.
     */
    fun getAuthActivityName(): String? {
        val serviceImpl =
            Router.getService(
                SecurityCenterService::class.java,
                SecurityCenterService.serviceKey
            )

        return if (serviceImpl != null) {
            serviceImpl.getSCFaceAuthActivityName()
        } else {
            null
        }
    }

    /**
     * Logs whether the lookup succeeded, then opens the page only if an implementation exists.
     * context, authItems and url are passed on unchanged.
     */
    fun openAuthActivity(context: Context?, authItems: Array<String>, url: String) {
       val serviceImpl =
        Router.getService(
            SecurityCenterService::class.java,
            SecurityCenterService.serviceKey
        )

        Log.i("xxxx",if (serviceImpl==null)"serviceImpl 是空的" else  "serviceImpl 不是空的")

        if (serviceImpl != null) {
            serviceImpl.openSCFaceAuthActivity(context, authItems, url)
        }
    }

    /**
     * Returns null in the same two cases as getAuthActivityName.
     */
    fun getDeclareActivityName(): String? {
        val serviceImpl =
            Router.getService(
                SecurityCenterService::class.java,
                SecurityCenterService.serviceKey
            )

        return if (serviceImpl != null) {
            serviceImpl.getSCFaceDeclareActivity()
        } else {
            null
        }
    }

    fun openDeclareActivity(context: Context?, authItems: Array<String>, url: String) {
        val serviceImpl =
            Router.getService(
                SecurityCenterService::class.java,
                SecurityCenterService.serviceKey
            )

        Log.i("xxxx",if (serviceImpl==null)"serviceImpl 是空的" else  "serviceImpl 不是空的")
        if (serviceImpl != null) {
            serviceImpl.openSCFaceDeclareActivity(context, authItems, url)
        }
    }
}
