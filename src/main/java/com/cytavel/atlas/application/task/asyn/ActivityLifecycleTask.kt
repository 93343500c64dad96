package com.cytavel.atlas.application.task.asyn

import app.briverix.ActivityAnalyzer
import com.cytavel.startup.task.Task
import com.cytavel.userbundle.screenshot.callback.ScreenShotCallbacks

/**
 * Follows activity lifecycles (page trail, page timings) and offers help and advice after a
 * screenshot (ScreenShotCallbacks).
 */
class ActivityLifecycleTask : Task() {

    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun run() {
        ActivityAnalyzer.init(mContext)
        mContext.registerActivityLifecycleCallbacks(ScreenShotCallbacks())
    }
}
