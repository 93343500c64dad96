/*
 * Shared FlutterBoost.Callback with an empty onStart, passed by FlutterBoostManager when setup
 * uses no engine-provider options.
 */
package com.cytavel.flutter.platform.android.flutterboost

import com.idlefish.flutterboost.FlutterBoost

import io.flutter.embedding.engine.FlutterEngine

/**
 * 空引擎回调实现。
 */
class NoopEngineCallback : FlutterBoost.Callback {
    companion object {
        val instance: NoopEngineCallback = NoopEngineCallback()
    }

    override fun onStart(engine: FlutterEngine?) {
    }
}
