/*
 * FlutterBoostFragment that the host activities place in their container, with the launching
 * Intent's extras as its arguments. It reads the url_param map from those arguments. It also
 * rewrites activity results forwarded by FlutterHostAppCompatActivity through FlutterBoostManager,
 * and caches view lookups for as long as its view lives.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent
import android.view.View

import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.idlefish.flutterboost.containers.FlutterBoostFragment

import java.util.HashMap

open class FlutterHostFragment : FlutterBoostFragment() {
    private var viewCache: HashMap<Int?, View?>? = null

    open fun getUrlParams(): Map<String, Any?> {
        // Needs arguments holding url_param as a SerializableMap, as FlutterNavigator puts it; if
        // the arguments or the value are missing, the cast throws.
        val extra = getArguments()?.getSerializable("url_param") as BoostFlutterActivity.SerializableMap
        return extra.getMap() ?: kotlin.collections.HashMap<String, Any>()
    }

    open fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            FlutterBoostManager.buildResultIntent(
                requestCode,
                resultCode,
                data
            )
        )
    }

    open fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int?, View?>()
        }
        var view: View? = viewCache!!.get(resId)
        if (view == null) {
            // Before the view is created, or after it is gone, this returns null without caching
            // anything.
            val fragmentView = getView()
            if (fragmentView != null) {
                view = fragmentView.findViewById<View?>(resId)
                viewCache!!.put(resId, view)
            } else {
                return null
            }
        }
        return view
    }

    /**
     * clear the cache view if needed
     */
    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    open fun destroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so views from the destroyed hierarchy are not returned after a new view is
        // created.
        clearViewCache()
    }
}
