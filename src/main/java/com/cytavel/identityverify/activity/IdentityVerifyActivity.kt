/*
 * Shows a web page for identity verification and reports its outcome to a listener supplied by the
 * caller. launch keeps the listener in a static map under a timestamp key and passes that key and
 * the URL as extras. getExtendValue reads both back and shows a WebFragment built from the same
 * extras. The page sets authResult through the hybrid service and then finishes the activity, and
 * onDestroy turns that result into one listener callback.
 */
package com.cytavel.identityverify.activity

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.identityverify.R
import com.cytavel.identityverify.model.IdentityAuthResult

class IdentityVerifyActivity : BaseBackActivity() {

    companion object {

        private const val URL_KEY = "url"
        private const val LISTENER_KEY = "listenerKey"

        /**
         * Shared by all instances: launch adds an entry and the matching onDestroy looks it up and
         * removes it.
         */
        private val listeners = HashMap<Long, IdentityVerifyListener>()

        @JvmStatic
        fun launch(context: Context, url: String, listener: IdentityVerifyListener? = null) {
            val intent = Intent(context, IdentityVerifyActivity::class.java)
            intent.putExtra(URL_KEY, url)
            if (listener != null) {
                val key = System.currentTimeMillis()
                listeners[key] = listener
                intent.putExtra(LISTENER_KEY, key)
            }
            context.startActivity(intent)
        }
    }

    var authResult: IdentityAuthResult? = null
    private var webFragment: WebFragment? = null

    private var listenerId: Long? = null

    override fun getLayoutId(): Int  = R.layout.activity_lib_bundlelibrary_web_base

    override fun getExtendValue() {
        super.getExtendValue()
        // Falls back to -1 when launch got no listener, so the lookups in onDestroy find no entry,
        // since keys are timestamps.
        listenerId = intent.getLongExtra(LISTENER_KEY, -1)
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(intent.extras)
        }
        webFragment?.setProgressVisible(false)
        // commitNow attaches the fragment right away, so the isAdded check in onBackPressed holds
        // as soon as setup ends.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_content, webFragment!!)
            .commitNowAllowingStateLoss()
    }

    override fun onBackPressed() {
        // let the web page consume the back press first
        if (webFragment != null && webFragment?.isAdded == true) {
            if (webFragment?.handleOnBack() == true) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Only an authResult equal to "success" ignoring case, such as "SUCCESS", counts as
        // success. A missing result, for example when the user backs out before the page reports,
        // goes to onFail with a null token.
        if (authResult != null && authResult?.authResult?.lowercase() == "success") {
            listeners[listenerId]?.onSuccess(authResult?.authToken)
        } else {
            listeners[listenerId]?.onFail(authResult?.authToken)
        }
        listeners.remove(listenerId)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reuses the existing fragment and hands it the new extras rather than rebuilding the
        // page.
        webFragment?.processBundle(intent.extras)
    }

}
