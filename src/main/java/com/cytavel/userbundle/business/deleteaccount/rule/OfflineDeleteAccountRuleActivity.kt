/*
 * Shows the offline account-deletion rule screen and hands its actions to a presenter. Setup
 * registers the activity with DeleteAccountManager, builds the presenter, reads the phoneNumber
 * and encryptUid extras, requests deletion and wires the apply button. A tap on apply logs a
 * tracking event, then submits either a verification or a reason, depending on encryptUid. The
 * presenter reports back through showHint, and onDestroy resets the manager.
 */
package com.cytavel.userbundle.business.deleteaccount.rule

import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountCheckPresenter
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountRulePresenter2
import com.cytavel.userbundle.business.deleteaccount.utils.DeleteAccountManager
import com.cytavel.userbundle.utils.EventTracker2
import com.cytavel.userbundle.R

class OfflineDeleteAccountRuleActivity : BaseBackActivity(), DeleteAccountCheckPresenter.DeleteAccountCheckView {

    private var presenter: DeleteAccountCheckPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.user_activity_offline_delete_acount_rule
    }

    private lateinit var phoneNumber: String
    private lateinit var encryptUid: String

    override fun getExtendValue() {
        super.getExtendValue()
        setUnbinder(ButterKnife.bind(this))
        DeleteAccountManager.getInstance().registerActivity(this)
        presenter = DeleteAccountRulePresenter2(this, this).apply {
            setPresenter(this)
        }
        // A missing extra becomes an empty string, so both lateinit fields are set before any
        // click can read them.
        phoneNumber = intent.getStringExtra("phoneNumber") ?: ""
        encryptUid = intent.getStringExtra("encryptUid") ?: ""
        // Runs only after the extras are read and the presenter exists.
        presenter?.requestDeleteAccount()
        findViewById<TextView>(R.id.apply_tv).setOnClickListener { onApplyClick(it) }
    }

    private fun onApplyClick(view: View) {
        val params = HashMap<String, String>()
        params["isOffline"] = "YES"
        params["phoneNumber"] = phoneNumber

        EventTracker2.track("platform_cancellation_hint", "platform_cancellation_apply", params)

        // An empty encryptUid, including one from a missing extra, takes the verification path;
        // otherwise the uid is sent along with the reason.
        if (encryptUid.isEmpty()) {
            presenter?.submitVerification(phoneNumber, null)
        } else {
            presenter?.submitReason(phoneNumber, encryptUid, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerActivity in getExtendValue, so the manager is reset whenever this
        // screen is destroyed.
        DeleteAccountManager.getInstance().reset()
    }

    override fun getTopBarId(): Int = R.id.top_bar

    fun onEmptyState() {
    }

    override fun useTransparentStatusBar(): Boolean = true

    override fun showHint(showHint: String) {
        // If the layout has no tv_desc, the hint is dropped without error.
        findViewById<TextView>(R.id.tv_desc)?.let {
            it.text = showHint
        }
    }

}
