/*
 * Sets up FlutterBoost once for the app and holds the process-wide routing state that the delegate
 * reads. initialize picks one of two engine setups from a persisted flag. Only the platform-view
 * setup also watches activity lifecycles so that platform views are released when an activity is
 * destroyed. URL handlers, kept in registration order, are tried by HBFlutterBoostDelegate before
 * it falls back to opening a Flutter page. Result converters, keyed by request code, turn an
 * activity result Intent into a map, and resultToIntent turns that map back into an Intent.
 * Handlers should be registered before the first route is pushed.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import com.cytavel.publicbundle.logger.Logger
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostSetupOptions
import com.idlefish.flutterboost.FlutterBoostUtils

import io.flutter.plugin.platform.HBPlatformViewsController

import java.io.Serializable

object FlutterBoostWrapper {
    /**
     * Duplicates are allowed and there is no removal, so the first handler registered that returns
     * true wins for the life of the process.
     */
    private val urlHandlers = mutableListOf<UrlHandler>()
    /**
     * One converter per request code; registering the same code again replaces the earlier
     * converter.
     */
    private val resultConverters = mutableMapOf<Int, ResultConverter>()

    // Activity 生命周期回调
    private val activityCallback =
        object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?
            ) {
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            // Only registered in platform-view mode, and the instanceof check below makes it do
            // nothing if the engine's controller is some other type.
            override fun onActivityDestroyed(activity: Activity) {
                // 使用 FlutterBoost engine 的 PlatformViewsController 来释放平台视图
                val engine = FlutterBoost.instance().getEngine()
                val controller = engine.getPlatformViewsController()
                if (controller is HBPlatformViewsController) {
                    controller.releasePlatformView(activity)
                }
            }
        }

    // 判断是否启用 platform view（通过 SharedPreferences 检查）
    private val Context.isPlatformViewEnabled: Boolean
        get() {
            // The flag defaults to false, so the app uses the default setup unless the value was
            // stored as true beforehand.
            val sp = getSharedPreferences(SP_FILE_BOOST, Context.MODE_PRIVATE)
            return sp.getBoolean(SP_KEY_PLATFORM_VIEW, false)
        }

    fun resultToIntent(
        requestCode: Int,
        resultCode: Int,
        resultData: Intent?
    ): Intent {
        // A null map, for example from the default converter when resultData is null, becomes an
        // empty map, so an empty Intent is returned.
        val data = getResultMap(requestCode, resultCode, resultData) ?: mutableMapOf()
        return Intent().apply {
            // Branch order picks the typed putExtra overload: String comes before CharSequence and
            // Serializable, arrays before Serializable, and Bundle before Parcelable. A null value
            // matches no `is` check, so it reaches the else branch and is only logged, never put.
            data.forEach { (key, v) ->
                when (v) {
                    is Int -> putExtra(key, v)
                    is String -> putExtra(key, v)
                    is Long -> putExtra(key, v)
                    is Float -> putExtra(key, v)
                    is Byte -> putExtra(key, v)
                    is Char -> putExtra(key, v)
                    is Short -> putExtra(key, v)
                    is Double -> putExtra(key, v)
                    is Boolean -> putExtra(key, v)
                    is Bundle -> putExtra(key, v)
                    is IntArray -> putExtra(key, v)
                    is ByteArray -> putExtra(key, v)
                    is CharArray -> putExtra(key, v)
                    is LongArray -> putExtra(key, v)
                    is FloatArray -> putExtra(key, v)
                    is ShortArray -> putExtra(key, v)
                    is DoubleArray -> putExtra(key, v)
                    is BooleanArray -> putExtra(key, v)
                    is CharSequence -> putExtra(key, v)
                    is Serializable -> putExtra(key, v)
                    is Parcelable -> putExtra(key, v)
                    is List<*> -> {
                        // The list becomes a Serializable HashSet, so order and duplicates are
                        // lost; for example [1, 1, 2] arrives as the set {1, 2}.
                        val data = v.toHashSet()
                        putExtra(key, data)
                    }

                    is Map<*, *> -> {
                        // The entries are copied into a HashMap so the extra is Serializable
                        // whatever the source map's type.
                        val map = hashMapOf<Any, Any>()
                        @Suppress("UNCHECKED_CAST")
                        map.putAll(v as Map<out Any, Any>)
                        putExtra(key, map)
                    }

                    else -> Logger.e("platform", key + "类型解析错误")
                }
            }
        }
    }

    /**
     * 每个 requestCode 只会有一个
     */
    fun registerResultConverter(
        requestCode: Int,
        converter: ResultConverter
    ) {
        this.resultConverters[requestCode] = converter
    }

    /**
     * Returns the removed converter, or null when none was registered for that code.
     */
    fun unregisterResultConverter(requestCode: Int): ResultConverter? = resultConverters.remove(requestCode)

    fun getResultConverter(requestCode: Int): ResultConverter? = resultConverters[requestCode]

    fun getResultMap(
        requestCode: Int,
        resultCode: Int,
        resultData: Intent?
    ): Map<String, Any?>? {
        // When no converter is registered for the code, the default one turns all result extras
        // into a map; resultCode is not consulted.
        val converter = getResultConverter(requestCode)
        val finalConverter = converter ?: DefaultResultConverter()
        return finalConverter.convert(resultData)
    }

    /**
     * Returns the live list itself, so later registrations show up through the same reference.
     */
    fun getUrlHandlers(): List<UrlHandler> = urlHandlers

    /**
     * 添加拦截器
     */
    fun registerUrlHandler(interceptor: UrlHandler) {
        urlHandlers.add(interceptor)
    }

    fun initialize(app: Application) {
        fun defaultInit() {
            FlutterBoost.instance()
                .setup(
                    app,
                    HBFlutterBoostDelegate(app),
                    DefaultEngineCallback
                )
        }

        if (!app.isPlatformViewEnabled) {
            defaultInit()
        } else {
            // A custom engine provider makes the engine use HBPlatformViewsController, which the
            // lifecycle callback registered below depends on to release views.
            val options =
                FlutterBoostSetupOptions.Builder()
                    .flutterEngineProvider(HBEngineProvider).build()
            FlutterBoost.instance().setup(
                app,
                HBFlutterBoostDelegate(app),
                EmptyEngineCallback,
                options
            )
            // Track activity lifecycle for platform view cleanup
            app.registerActivityLifecycleCallbacks(activityCallback)
        }
    }

    private const val SP_FILE_BOOST = "oho_flutter_boost_sp"
    private const val SP_KEY_PLATFORM_VIEW = "oho_flutter_platform_view_ab"

    class DefaultResultConverter : ResultConverter {
        override fun convert(data: Intent?): Map<String, Any?>? =
            if (null != data) {
                FlutterBoostUtils
                    .bundleToMap(data.extras)
            } else {
                null
            }
    }
}
