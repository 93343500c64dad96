package com.cytavel.atlas.application.task.asyn

import app.briverix.ActivityAnalyzer
import com.cytavel.startup.task.Task

/**
 * Follows activity lifecycles (page trail, page timings).
 */
class ActivityLifecycleTask : Task() {

    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun run() {
        ActivityAnalyzer.init(mContext)
    }
}
