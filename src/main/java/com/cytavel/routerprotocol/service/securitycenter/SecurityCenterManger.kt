/*
 * Forwards face authentication and face declaration requests to the SecurityCenterService
 * registered with the Router under the key ISecurityCenterServiceKey. Each method repeats the
 * lookup rather than caching it, so a service registered later is still found. With no
 * implementation, the name getters return null and the open methods only log that the service is
 * empty.
 */
package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context
import android.util.Log
import com.sankuai.waimai.router.Router

object SecurityCenterManger {
    fun getFaceAuthActivityName(): String? {
        val serviceImpl = Router.getService(
            SecurityCenterService::class.java,
            "ISecurityCenterServiceKey"
        )
        return serviceImpl?.getSCFaceAuthActivityName()
    }

    fun openFaceAuth(context: Context?, authItems: Array<String>, url: String) {
        val serviceImpl = Router.getService(
            SecurityCenterService::class.java,
            "ISecurityCenterServiceKey"
        )
        // Logs the lookup result so that a silent no-op on the next line can be diagnosed.
        Log.i("xxxx", if (serviceImpl == null) "serviceImpl 是空的" else "serviceImpl 不是空的")
        serviceImpl?.openSCFaceAuthActivity(context, authItems, url)
    }

    fun getFaceDeclareActivityName(): String? {
        val serviceImpl = Router.getService(
            SecurityCenterService::class.java,
            "ISecurityCenterServiceKey"
        )
        return serviceImpl?.getSCFaceDeclareActivity()
    }

    fun openFaceDeclare(context: Context?, authItems: Array<String>, url: String) {
        val serviceImpl = Router.getService(
            SecurityCenterService::class.java,
            "ISecurityCenterServiceKey"
        )
        Log.i("xxxx", if (serviceImpl == null) "serviceImpl 是空的" else "serviceImpl 不是空的")
        serviceImpl?.openSCFaceDeclareActivity(context, authItems, url)
    }
}
