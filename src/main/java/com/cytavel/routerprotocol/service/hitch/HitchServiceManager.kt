package com.cytavel.routerprotocol.service.hitch

import android.content.Context
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

/**
 * The hitch (carpool) module's services, as the router holds them. The module is not part of this
 * app, so with nothing registered the user is no hitch driver and there is no driver page to open.
 */
object HitchServiceManager {

    @JvmStatic
    fun getHitchBusinessService(): HitchBusinessService =
        Router.getService(HitchBusinessService::class.java) ?: NoHitchModule
}

interface HitchBusinessService {
    fun getHitchMethodService(): HitchMethodService

    fun getHitchActivityService(): HitchActivityService
}

interface HitchMethodService {
    /** The user's hitch-driver certification; null when there is none to tell. */
    fun getDriverAuthState(callback: (DriverAudit?) -> Unit)
}

interface HitchActivityService {
    /** Opens the driver's page that fits the certification state. */
    fun startPageFromDriverAuthUser(context: Context, driverAudit: DriverAudit)
}

private object NoHitchModule : HitchBusinessService, HitchMethodService, HitchActivityService {
    override fun getHitchMethodService(): HitchMethodService = this

    override fun getHitchActivityService(): HitchActivityService = this

    override fun getDriverAuthState(callback: (DriverAudit?) -> Unit) = callback(null)

    override fun startPageFromDriverAuthUser(context: Context, driverAudit: DriverAudit) {}
}
