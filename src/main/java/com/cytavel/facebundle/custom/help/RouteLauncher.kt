package com.cytavel.facebundle.custom.help

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Starts a screen for its result and hands the result to a callback instead of the activity's own
 * onActivityResult: a fragment without a view, added to the activity, receives it.
 */
class RouteLauncher(private val activity: Activity) {

    fun start(intent: Intent, requestCode: Int, callback: HLRouterCallback) {
        callback.onStart()
        val fragmentActivity = activity as? FragmentActivity
        if (fragmentActivity == null) {
            activity.startActivityForResult(intent, requestCode)
            return
        }
        val fm = fragmentActivity.supportFragmentManager
        val fragment = ResultFragment()
        fragment.pending = Triple(intent, requestCode, callback)
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
    }

    class ResultFragment : Fragment() {
        internal var pending: Triple<Intent, Int, HLRouterCallback>? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            pending?.let { startActivityForResult(it.first, it.second) }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            val request = pending ?: return
            if (requestCode != request.second) return
            pending = null
            request.third.onResult(resultCode, data)
            request.third.onEnd()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "face_route_launcher"
    }
}
