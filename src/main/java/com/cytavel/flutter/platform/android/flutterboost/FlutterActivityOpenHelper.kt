/*
 * Starts a Flutter host activity with an Intent that carries the route under "url" and its
 * parameters under "url_param". Callers choose an Activity or a Fragment, which start it for a
 * result with a request code, or any Context, which starts it plainly. All three entry points
 * share the same private Intent builder.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.idlefish.flutterboost.containers.BoostFlutterActivity

class FlutterActivityOpenHelper {
    companion object {
        private inline fun buildIntent(
            context: Context,
            clazz: Class<*>,
            url: String,
            params: Map<String, Any?>?
        ): Intent {
            val intent = Intent(context, clazz)
            intent.putExtra("url", url)
            // Intent extras need a Serializable value, so the parameter map, which may be null, is
            // wrapped in the library's SerializableMap instead of being put directly.
            val paramsWrapper = BoostFlutterActivity.SerializableMap()
            paramsWrapper.map = params
            intent.putExtra("url_param", paramsWrapper)
            // An Application or Service context has no task to launch into, so the new activity
            // needs NEW_TASK; an Activity context keeps its own task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            return intent
        }

        fun openFromActivity(
            activity: Activity,
            clazz: Class<*>,
            url: String,
            params: Map<String, Any?>?,
            requestCode: Int
        ) {
            activity.startActivityForResult(
                buildIntent(activity, clazz, url, params),
                requestCode
            )
        }


        fun openFromFragment(
            fragment: Fragment,
            clazz: Class<*>,
            url: String,
            params: Map<String, Any?>?,
            requestCode: Int
        ) {
            // A fragment that is not attached has no context, so the launch is skipped silently
            // and no result will arrive.
            val context = fragment.context ?: return
            fragment.startActivityForResult(
                buildIntent(context, clazz, url, params),
                requestCode
            )
        }

        fun openFromContext(
            context: Context,
            clazz: Class<*>,
            url: String,
            params: Map<String, Any?>?
        ) {
            context.startActivity(buildIntent(context, clazz, url, params))
        }
    }
}
