/*
 * Contract for opening the face auth page, looked up by SERVICE_KEY.
 */
package com.cytavel.routerprotocol.service.facebundle

interface FaceBundleService{

    fun openFaceAuthPageAfterInsert()

    companion object {
        const val SERVICE_KEY = "IFaceBundleServiceKey"
    }
}
