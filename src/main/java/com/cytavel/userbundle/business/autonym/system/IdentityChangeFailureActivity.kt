/*
 * Explains why an identity change cannot be completed and offers two ways forward, a delete option
 * and a register option. Each option's click is forwarded to the presenter and logged with a
 * button label and a reason label. The same label pairs are sent as exposure events when the page
 * is set up. The activity also reports to the presenter, through isPageFinishing, whether it is
 * closing.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.autonym.system.presenter.IdentityChangeFailurePresenter
import com.cytavel.userbundle.business.autonym.system.presenter.IdentityChangeFailurePresenterImpl
import com.cytavel.userbundle.utils.EventTracker2

class IdentityChangeFailureActivity : BaseBackActivity(), IdentityChangeFailurePresenter.IdentityChangeFailureView {
    private var presenter: IdentityChangeFailurePresenter? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, IdentityChangeFailureActivity::class.java))
        }
    }

    override fun getExtendValue() {
        super.getExtendValue()
        setupViews()
        // Created after the listeners are attached; the click handlers use presenter?. so a click
        // before this line does nothing apart from tracking.
        presenter = IdentityChangeFailurePresenterImpl(this, this)
    }

    private fun setupViews() {
        Glide.with(this).load("https://assets.example/user_close_08f.png")
            .into(findViewById<ImageView>(R.id.ivFailureGif))
        Glide.with(this).load("https://assets.example/user_close_08f.png")
            .into(findViewById<ImageView>(R.id.ivAppealGif))

        findViewById<LinearLayout>(R.id.llFailureContact).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.onDeleteClick()
                val params = HashMap<String, String>()
                // The delete button is paired with hint_way_1 and the register button with
                // hint_way_2; reportSolutions uses the same pairs, so click and exposure events
                // line up.
                params["Button"] = getString(R.string.identity_change_failure_delete)
                params["Unable_change_reason"] = getString(R.string.identity_change_failure_hint_way_1)
                EventTracker2.trackClick("usr", "usr_unable_change_instruction", "usr_Solution", params)
            }
        })
        findViewById<LinearLayout>(R.id.llAppeal).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.onRegisterClick()
                val params = HashMap<String, String>()
                params["Button"] = getString(R.string.identity_change_failure_register)
                params["Unable_change_reason"] = getString(R.string.identity_change_failure_hint_way_2)
                EventTracker2.trackClick("usr", "usr_unable_change_instruction", "usr_Solution", params)
            }
        })
        reportSolutions()
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_identity_change_failure
    }

    /**
     * Logs the page enter first, then one exposure per option, register before delete, each with
     * its own map.
     */
    private fun reportSolutions() {
        EventTracker2.trackPageEnter("usr", "usr_unable_change_instruction")

        val registerParams = HashMap<String, String>()
        registerParams["Button"] = getString(R.string.identity_change_failure_register)
        registerParams["Unable_change_reason"] = getString(R.string.identity_change_failure_hint_way_2)
        EventTracker2.trackExposure("usr", "usr_unable_change_instruction", "usr_Solution", registerParams)

        val deleteParams = HashMap<String, String>()
        deleteParams["Button"] = getString(R.string.identity_change_failure_delete)
        deleteParams["Unable_change_reason"] = getString(R.string.identity_change_failure_hint_way_1)
        EventTracker2.trackExposure("usr", "usr_unable_change_instruction", "usr_Solution", deleteParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventTracker2.trackPageExit("usr", "usr_unable_change_instruction")
    }

    /**
     * Exposes the activity's closing state to the presenter through the view interface.
     */
    override fun isPageFinishing(): Boolean {
        return isFinishing
    }
}
