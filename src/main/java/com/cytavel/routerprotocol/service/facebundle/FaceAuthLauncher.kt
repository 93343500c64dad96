/*
 * Looks up the face bundle service from the router by its named key and asks it to open the face
 * auth page.
 */
package com.cytavel.routerprotocol.service.facebundle

import android.util.Log

import com.cytavel.router.Router

object FaceAuthLauncher {

    fun openFaceAuth(){
        val serviceImpl: FaceBundleService? = Router.getNamedService(FaceBundleService::class.java, FaceBundleService.SERVICE_KEY)
        Log.i("xxxx", "serviceImpl " + if (serviceImpl == null) "空的" else "不是空的")
        // The ?. call does nothing when the lookup returned null.
        serviceImpl?.openFaceAuthPageAfterInsert()
    }
}
