/*
 * Starts a host container, such as FlutterHostAppCompatActivity, for a Flutter route. buildIntent
 * puts the route under url and the parameter map under url_param, and the host passes both to
 * FlutterHostFragment as arguments. open launches from any Context, while the openForResult
 * overloads launch from an Activity or a Fragment so the result returns to that caller under
 * requestCode.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.idlefish.flutterboost.containers.BoostFlutterActivity

class FlutterNavigator {
    companion object {
        private fun buildIntent(
            context: Context,
            container: Class<*>,
            url: String,
            map: Map<String, Any?>?
        ): Intent {
            val intent =
                Intent(
                    context,
                    container
                )
            intent.putExtra("url", url)
            // Wrapping the map in a SerializableMap lets the whole parameter map travel as a
            // single extra.
            val extraMap: BoostFlutterActivity.SerializableMap = BoostFlutterActivity.SerializableMap()
            extraMap.setMap(map)
            intent.putExtra("url_param", extraMap)
            // 非 Activity 的 Context 需要以新任务启动
            if (context !is Activity) {
                // Starting an Activity from a non-Activity Context, such as an Application, needs
                // FLAG_ACTIVITY_NEW_TASK. This assignment replaces any existing flags rather than
                // adding to them.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            return intent
        }

        fun openForResult(
            activity: Activity, container: Class<*>, url: String,
            map: Map<String, Any?>?, requestCode: Int
        ) {
            val intent =
                buildIntent(
                    activity,
                    container,
                    url,
                    map
                )
            // The result arrives in this Activity's onActivityResult with the same requestCode.
            activity.startActivityForResult(intent, requestCode)
        }

        fun open(
            context: Context, container: Class<*>, url: String,
            map: Map<String, Any?>?
        ) {
            val intent =
                buildIntent(
                    context,
                    container,
                    url,
                    map
                )
            context.startActivity(intent)
        }

        /**
         * Fragment 可以使用 for result
         */
        fun openForResult(
            fragment: Fragment, container: Class<*>, url: String,
            map: Map<String, Any?>?, requestCode: Int
        ) {
            val context = fragment.context
            // A detached fragment has no context, so the call does nothing and no result will
            // arrive.
            if (context != null) {
                val intent =
                    buildIntent(
                        context,
                        container,
                        url,
                        map
                    )
                // Started through the fragment so the result is delivered to the fragment's
                // onActivityResult.
                fragment.startActivityForResult(intent, requestCode)
            }
        }
    }
}
