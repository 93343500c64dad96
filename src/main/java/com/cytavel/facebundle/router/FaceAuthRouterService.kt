/*
 * Implements FaceBundleService so the router can reach face auth. Its after-insert hook forwards
 * to FaceAuthManager.onResume.
 */
package com.cytavel.facebundle.router

import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.routerprotocol.service.facebundle.FaceBundleService

class FaceAuthRouterService : FaceBundleService {
    override fun openFaceAuthPageAfterInsert() {
        FaceAuthManager.onResume()
    }
}
