/*
 * Shared FlutterBoost.Callback with an empty onStart, passed by FlutterBoostManager on the
 * custom-engine-provider setup path.
 */
package com.cytavel.flutter.platform.android.flutterboost

import com.idlefish.flutterboost.FlutterBoost

import io.flutter.embedding.engine.FlutterEngine

/**
 * 引擎启动回调的空实现（使用自定义引擎提供者时传入）。
 */
class EmptyEngineCallback : FlutterBoost.Callback {
    companion object {
        val instance: EmptyEngineCallback = EmptyEngineCallback()
    }

    override fun onStart(engine: FlutterEngine?) {
    }
}
