package com.cytavel.atlas.application.task.asyn

import com.hello.skrecharge.business.common.resource.ImagePreloader
import com.cytavel.startup.task.Task

/**
 * Warms the image cache with the pictures the home and mine pages show first.
 */
class ResourceTask : Task() {

    override fun run() {
        ImagePreloader.preloadImages(mContext)
    }
}
