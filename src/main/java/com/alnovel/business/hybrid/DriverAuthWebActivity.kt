/*
 * Shows a DriverAuthWebFragment in the web_content container, started through launch with a URL
 * and an optional user agent passed as extras. getExtendValue reuses the fragment found under
 * fragmentTag and feeds it the extras, or builds a new one from them, then commits it at once.
 * onNewIntent and back presses also go to that fragment.
 */
package com.alnovel.business.hybrid

import android.content.Context
import android.content.Intent
import com.alnovel.business.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.StatusBarUtil

class DriverAuthWebActivity : BaseActivity() {
    companion object Launcher {
        const val EXTRA_URL = "url"
        const val EXTRA_USER_AGENT = "key_user_agent"

        fun launch(context: Context, url: String, userAgent: String = "") {
            val intent = Intent(context, DriverAuthWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_USER_AGENT, userAgent)
            context.startActivity(intent)
        }
    }

    private val fragmentTag: String = "TAG_WEB_HTTP_FRAGMENT"
    private var webFragment: DriverAuthWebFragment? = null

    override fun getExtendValue() {
        super.getExtendValue()
        StatusBarUtil.applyStatusBarFromBundle(intent.extras, this)

        // A fragment restored after recreation is found by this tag, so a second instance is not
        // made.
        webFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as DriverAuthWebFragment?
        if (webFragment == null) {
            webFragment = DriverAuthWebFragment.Factory.newInstance(intent.getExtras())
        } else {
            webFragment?.processBundle(intent.getExtras())
        }

        webFragment?.let {
            // Commits synchronously so the fragment is attached before this method returns, even
            // after state was saved.
            supportFragmentManager.beginTransaction().replace(R.id.web_content, it, fragmentTag).commitNowAllowingStateLoss()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        webFragment?.processBundle(intent.extras)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_driver_auth_web
    }

    override fun onBackPressed() {
        // Back is consumed only if the fragment is attached and reports that it handled the press.
        if (webFragment?.isAdded == true && webFragment?.handleOnBack() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        StatusBarUtil.destroyStatusBar(this)
    }

}
