package com.cytavel.atlas.application.task.asyn

import androidx.lifecycle.ProcessLifecycleOwner
import com.cytavel.bundlelibrary.observer.AppLifecycleWholeObserver
import com.cytavel.startup.task.Task

/**
 * Hooks the base library into the app's foreground/background changes (time spent in the
 * background is reported on return).
 */
class BundleLibraryTask : Task() {

    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun run() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleWholeObserver(mContext))
    }
}
