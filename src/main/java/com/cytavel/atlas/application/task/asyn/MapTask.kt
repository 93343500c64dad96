package com.cytavel.atlas.application.task.asyn

import com.cytavel.atlas.utils.PrivacyChecker
import com.cytavel.mapbundle.LocationManager
import com.cytavel.startup.task.Task

/**
 * Hands the map module's location manager the application, once the user has agreed to the
 * privacy terms (before that, location stays off).
 */
class MapTask(private val isRelease: Boolean) : Task() {

    override fun run() {
        if (PrivacyChecker.isAgreed(mContext)) {
            LocationManager.getInstance().init(mContext)
        }
    }
}
