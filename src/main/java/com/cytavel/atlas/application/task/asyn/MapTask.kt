package com.cytavel.atlas.application.task.asyn

import com.cytavel.mapbundle.LocationManager
import com.cytavel.startup.task.Task

/**
 * Prepares the map module's location manager; locating itself starts once the user has agreed
 * to the privacy terms.
 */
class MapTask(private val isRelease: Boolean) : Task() {

    override fun run() {
        LocationManager.getInstance().init(mContext)
    }
}
