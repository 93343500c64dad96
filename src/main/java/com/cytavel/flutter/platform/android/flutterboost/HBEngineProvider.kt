/*
 * Builds each Flutter engine with an HBPlatformViewsController in place of the standard
 * controller, for the platform-view setup in FlutterBoostWrapper.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Context
import android.content.Intent

import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterEngineProvider
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterShellArgs
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister
import io.flutter.plugin.platform.HBPlatformViewsController

/**
 * Custom engine provider that creates engines with HBPlatformViewsController
 */
internal object HBEngineProvider : FlutterEngineProvider {
    override fun provideFlutterEngine(context: Context): FlutterEngine {
        val injector = FlutterInjector.instance()
        val flutterJNI = injector.flutterJNIFactory.provideFlutterJNI()
        val platformViewsController = HBPlatformViewsController()
        // Shell arguments come from an empty Intent, so no launch-time engine flags are passed.
        val args = FlutterShellArgs.fromIntent(Intent())

        // The false argument turns off automatic plugin registration, which is why plugins are
        // registered explicitly below; the true argument makes the engine wait for restoration
        // data.
        val engine =
            FlutterEngine(
                context,
                null,
                flutterJNI,
                platformViewsController,
                args.toArray(),
                false,
                true
            )
        GeneratedPluginRegister.registerGeneratedPlugins(engine)
        return engine
    }
}
