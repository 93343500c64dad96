package com.cytavel.bundlelibrary.phWeb

import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity

/**
 * The screen of the web container: shows a PhWebFragment made from its intent's extras (the
 * fragment's argument keys: "url", "title", "showTopbar"...). Back goes back in the page first.
 */
class PhAgencyActivity : BaseActivity() {

    private var webFragment: PhWebFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.phweb_activity_agency
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val existing = supportFragmentManager.findFragmentById(R.id.ph_agency_container) as? PhWebFragment
        webFragment = existing ?: PhWebFragment().also { fragment ->
            fragment.arguments = Bundle(intent.extras ?: Bundle())
            supportFragmentManager.beginTransaction().add(R.id.ph_agency_container, fragment).commitNow()
        }
    }

    override fun onBackPressed() {
        if (webFragment?.handleBack() != true) {
            super.onBackPressed()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The page's file chooser is started from this activity; its result goes to the page.
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
