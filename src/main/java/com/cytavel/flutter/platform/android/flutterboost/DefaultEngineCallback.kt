/*
 * Supplies the FlutterBoost start callback for the default setup path in FlutterBoostWrapper; its
 * onStart does nothing with the engine.
 */
package com.cytavel.flutter.platform.android.flutterboost

import com.idlefish.flutterboost.FlutterBoost

import io.flutter.embedding.engine.FlutterEngine

internal object DefaultEngineCallback : FlutterBoost.Callback {
    override fun onStart(engine: FlutterEngine?) {
    }
}
