/*
 * Sets up FlutterBoost for the app and keeps two process-wide registries that the host screens
 * use: route interceptors and result converters keyed by request code. initialize picks the engine
 * setup from a saved preference. On the custom-engine path it also listens for Activity
 * destruction so platform views can be released. When a host gets an activity result,
 * buildResultIntent runs parseResult, which uses the registered converter or else
 * DefaultIntentConverter, and copies the resulting map into a fresh Intent as typed extras.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import com.cytavel.publicbundle.logger.Logger2
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostSetupOptions
import com.idlefish.flutterboost.FlutterBoostUtils

import io.flutter.plugin.platform.HBPlatformViewsController

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

object FlutterBoostManager {
    /**
     * Kept in registration order; adding the same interceptor twice stores it twice.
     */
    private val interceptorList = ArrayList<RouteInterceptor>()
    /**
     * Holds one converter per requestCode; registering again for a code replaces the earlier
     * converter.
     */
    private val converters: MutableMap<Int?, IntentParamsParser> =
        LinkedHashMap()

    /**
     * Activity 销毁时释放其关联的 PlatformView
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?
            ) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            // Once registered, this runs for every Activity in the app, not only Flutter hosts.
            // The engine must exist by then, because `!!` throws on null. Only an
            // HBPlatformViewsController receives the release call.
            override fun onActivityDestroyed(activity: Activity) {
                val flutterBoost = FlutterBoost.instance()
                val engine = flutterBoost.engine
                val controller = engine!!.getPlatformViewsController()
                if (controller is HBPlatformViewsController) {
                    controller.releasePlatformView(activity)
                }
            }
        }

    /**
     * 初始化 FlutterBoost。
     *
     * PlatformView 开关开启时使用自定义引擎提供者，并注册 Activity 生命周期回调。
     */
    fun initialize(app: Application) {
        // The preference is read only here, so changing it later has no effect until initialize
        // runs again.
        if (isPlatformViewAbEnabled(app)) {
            val options =
                FlutterBoostSetupOptions.Builder()
                    .flutterEngineProvider(DefaultEngineProvider.instance)
                    .build()
            FlutterBoost.instance().setup(app, FlutterBoostNavigator(app),
                EmptyEngineCallback.instance, options
            )
            // Registered only on this path, because the release in lifecycleCallbacks targets the
            // HBPlatformViewsController that DefaultEngineProvider installs.
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            return
        }
        // When the flag is off or missing, FlutterBoost is set up without options, so there is no
        // custom engine provider and no destruction listener.
        FlutterBoost.instance()
            .setup(
                app, FlutterBoostNavigator(
                    app
                ),
                NoopEngineCallback.instance
            )
    }

    private fun isPlatformViewAbEnabled(context: Context): Boolean {
        return context.getSharedPreferences(
            "oho_flutter_boost_sp",
            Context.MODE_PRIVATE
        )
            .getBoolean("oho_flutter_platform_view_ab", false)
    }

    fun addInterceptor(interceptor: RouteInterceptor) {
        interceptorList.add(interceptor)
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter the manager's
     * interceptors.
     */
    val interceptors: MutableList<RouteInterceptor>
        get() = interceptorList

    /**
     * 注册一个新的参数转换器
     *
     */
    fun registerConverter(code: Int, converter: IntentParamsParser) {
        converters.put(code, converter)
    }

    /**
     * 移除一个参数转换器
     *
     */
    fun removeConverter(code: Int): IntentParamsParser? {
        return converters.remove(code)
    }

    fun getConverter(code: Int): IntentParamsParser? {
        return converters.get(code)
    }

    /**
     * 解析 requestCode 转换为对应参数
     */
    fun parseResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): MutableMap<String?, Any?>? {
        // Example: if a converter is registered for 100, requestCode 100 uses it, while 101 falls
        // back to a newly created DefaultIntentConverter.
        val converter = getConverter(requestCode)
        if (converter == null) {
            return DefaultIntentConverter().parseParams(data)
        } else {
            return converter.parseParams(data)
        }
    }

    /**
     * 将解析出的参数逐项写入新的 Intent
     */
    fun buildResultIntent(requestCode: Int, resultCode: Int, data: Intent?): Intent {
        val map = parseResult(requestCode, resultCode, data)
        // A null map, such as from a null data Intent with the default converter, gives an empty
        // Intent rather than null.
        if (map == null) {
            return Intent()
        }
        val intent = Intent()
        val entrys: MutableSet<MutableMap.MutableEntry<String?, Any?>> = map.entries
        for (entry in entrys) {
            val key = entry.key
            val value: Any? = entry.value

            // Branch order matters. Boxed numbers, String, primitive arrays, ArrayList and HashMap
            // are also Serializable, and Bundle is Parcelable. The specific checks must therefore
            // come first so each value reaches its typed putExtra overload.
            if (value is Int) {
                intent.putExtra(key, value)
            } else if (value is String) {
                intent.putExtra(key, value)
            } else if (value is Long) {
                intent.putExtra(key, value)
            } else if (value is Float) {
                intent.putExtra(key, value)
            } else if (value is Byte) {
                intent.putExtra(key, value)
            } else if (value is Char) {
                intent.putExtra(key, value)
            } else if (value is Short) {
                intent.putExtra(key, value)
            } else if (value is Double) {
                intent.putExtra(key, value)
            } else if (value is Boolean) {
                intent.putExtra(key, value)
            } else if (value is Bundle) {
                intent.putExtra(key, value)
            } else if (value is IntArray) {
                intent.putExtra(key, value)
            } else if (value is ByteArray) {
                intent.putExtra(key, value)
            } else if (value is CharArray) {
                intent.putExtra(key, value)
            } else if (value is LongArray) {
                intent.putExtra(key, value)
            } else if (value is FloatArray) {
                intent.putExtra(key, value)
            } else if (value is ShortArray) {
                intent.putExtra(key, value)
            } else if (value is DoubleArray) {
                intent.putExtra(key, value)
            } else if (value is BooleanArray) {
                intent.putExtra(key, value)
            } else if (value is CharSequence) {
                // Only CharSequences that are not Strings reach this branch, because String
                // matched above.
                intent.putExtra(key, value)
            } else if (value is Serializable) {
                intent.putExtra(key, value)
            } else if (value is Parcelable) {
                intent.putExtra(key, value)
            } else if (value is MutableList<*>) {
                // Only lists that are not already Serializable get here, since an ArrayList
                // matched the Serializable branch. They are copied into an ArrayList so they can
                // be stored.
                intent.putExtra(
                    key,
                    ArrayList<Any?>(value) as Serializable
                )
            } else if (value is MutableMap<*, *>) {
                // Maps that are not Serializable are handled the same way: they are copied into a
                // HashMap, which is Serializable.
                val map = HashMap<Any?, Any?>()
                map.putAll(value)
                intent.putExtra(key, map)
            } else {
                // Null values and unsupported types are logged and skipped, so the receiver finds
                // no extra under that key.
                Logger2.e("platform", key + "类型解析错误")
            }
        }
        return intent
    }

    /**
     * 默认的转换器：直接将 intent#extras 转为一个 Map
     *
     */
    class DefaultIntentConverter : IntentParamsParser {
        /**
         * A null Intent gives null, which buildResultIntent turns into an empty Intent.
         */
        override fun parseParams(intent: Intent?): MutableMap<String?, Any?>? {
            if (intent == null) {
                return null
            }
            // The Intent's extras become the map as they are, so the keys and values come straight
            // from the result data.
            return FlutterBoostUtils.bundleToMap(intent.getExtras())
        }
    }
}
