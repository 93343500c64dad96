/*
 * Builds the FlutterEngine that FlutterBoost uses when FlutterBoostManager's PlatformView
 * preference is on. It gets a FlutterJNI from FlutterInjector, passes an HBPlatformViewsController
 * and shell arguments to the engine constructor, and then registers the generated plugins itself.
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
import io.flutter.plugin.platform.PlatformViewsController

/**
 * 默认的 Flutter 引擎提供者
 *
 * 创建 FlutterEngine 时使用 HBPlatformViewsController 替代 SDK 默认的
 * PlatformViewsController。
 */
class DefaultEngineProvider : FlutterEngineProvider {

    companion object {
        /**
         * One shared provider, handed to FlutterBoostSetupOptions by
         * FlutterBoostManager.initialize.
         */
        val instance: DefaultEngineProvider = DefaultEngineProvider()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        val flutterInjector = FlutterInjector.instance()
        val flutterJNI = flutterInjector.getFlutterJNIFactory().provideFlutterJNI()
        val platformViewsController: PlatformViewsController =
            HBPlatformViewsController()
        // Parsed from an empty Intent, so no launch-specific engine flags are passed on.
        val shellArgs = FlutterShellArgs.fromIntent(Intent()).toArray()

        val engine = FlutterEngine(
            context, null, flutterJNI, platformViewsController,
            shellArgs, false, true
        )
        // Required because the constructor's automaticallyRegisterPlugins argument is false;
        // without this call no plugin would be attached to the engine.
        GeneratedPluginRegister.registerGeneratedPlugins(engine)
        return engine
    }
}
