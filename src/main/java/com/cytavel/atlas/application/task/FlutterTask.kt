package com.cytavel.atlas.application.task

import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostManager
import com.cytavel.startup.task.MainTask

/** Sets up FlutterBoost and its engine, on which the Flutter pages call the app's plugins. */
class FlutterTask : MainTask() {

    override fun run() {
        FlutterBoostManager.initialize(mContext)
    }
}
