/*
 * FragmentActivity host that shows one FlutterHostFragment in R.id.container and passes back
 * presses to it. On recreation it reuses the fragment restored by tag instead of adding another
 * one. It keeps the same view-lookup cache as the other hosts and applies no window or status-bar
 * styling.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import java.util.HashMap

/**
 * A container fro Flutter View. As an entry for a Flutter application with a FlutterEngine.
 * This container can be used as an Activity in your App.
 */
open class FlutterHostFragmentActivity : FragmentActivity(), LifecycleOwner {
    /**
     * Created lazily; an absent id is stored as null and looked up again on the next call.
     */
    private var viewCache: HashMap<Int?, View?>? = null

    private var hostFragment: FlutterHostFragment? = null

    open fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int?, View?>()
        }
        var view: View? = viewCache!!.get(resId)
        if (view == null) {
            view = findViewById<View?>(resId)
            viewCache!!.put(resId, view)
        }
        return view
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onBackPressed() {
        // There is no super call, so back presses go only to the fragment and do nothing when no
        // fragment is set.
        if (hostFragment != null) {
            hostFragment!!.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_host)
        val restoredFragment = getSupportFragmentManager()
            .findFragmentByTag(FlutterHostFragment::class.java.getSimpleName()) as? FlutterHostFragment
        // A restored fragment already has its arguments, so only a new one receives the Intent
        // extras and is added.
        hostFragment = restoredFragment ?: FlutterHostFragment()

        if (restoredFragment == null) {
            val intent = getIntent()

            hostFragment!!.setArguments(intent?.getExtras())
            getSupportFragmentManager()
                .beginTransaction()
                .add(
                    R.id.container, hostFragment!!,
                    FlutterHostFragment::class.java.getSimpleName()
                )
                .show(hostFragment!!)
                .commitAllowingStateLoss()
        }
    }
}
