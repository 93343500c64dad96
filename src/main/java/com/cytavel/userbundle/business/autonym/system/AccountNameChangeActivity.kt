/*
 * Shows the user's real name and ID number and offers a rename action and a link to the screen
 * explaining why a change can fail. The presenter loads the identity data on every resume and
 * returns it through showIdentityInfo, which caches the name and ID. The rename click then passes
 * those cached values back to the presenter's startRename. Until identity data has arrived, the
 * rename click shows an error dialog instead of calling the presenter.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymSystemPresenter
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymSystemPresenterImpl
import com.cytavel.userbundle.utils.EventTracker2

class AccountNameChangeActivity : BaseBackActivity(), AutonymSystemPresenter.AutonymSystemView {
    private var presenter: AutonymSystemPresenter? = null
    /**
     * Cached only by showIdentityInfo; they stay null until the presenter reports, and the rename
     * handler refuses to run while either is null or empty.
     */
    private var realName: String? = null
    private var personalId: String? = null

    companion object {
        @JvmStatic
        fun start(context: Context, data: Bundle?) {
            // A null bundle yields a plain intent; otherwise every entry of the bundle is copied
            // into the intent's extras.
            Intent(context, AccountNameChangeActivity::class.java).apply {
                data?.let {
                    putExtras(it)
                }
            }.run {
                context.startActivity(this)
            }
        }
    }

    override fun getExtendValue() {
        super.getExtendValue()
        setupViews()
        // The presenter is built after the listeners are attached, so calls made through
        // presenter?. do nothing until this line has run.
        presenter = AutonymSystemPresenterImpl(this, this)
    }

    private fun setupViews() {
        Glide.with(this).load("https://assets.example/user_close_08f.png")
            .into(findViewById<ImageView>(R.id.ivRenameGif))
        Glide.with(this).load("https://assets.example/user_close_08f.png")
            .into(findViewById<ImageView>(R.id.ivAccountGif))
        findViewById<LinearLayout>(R.id.llRevocation).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                EventTracker2.trackClick("usr", "usr_renaming_guidelines", "usr_name_changed")
                // The empty check also covers the case where loadIdentityInfo has not yet
                // answered; passing it is what keeps the !! calls below from throwing.
                if (realName.isNullOrEmpty() || personalId.isNullOrEmpty()) {
                    showErrorMessage("身份信息错误")
                    return
                }
                presenter?.startRename(realName!!, personalId!!)
            }
        })
        findViewById<LinearLayout>(R.id.llReasons).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                EventTracker2.trackClick("usr", "usr_renaming_guidelines", "usr_view_reasons")
                IdentityChangeFailureActivity.start(this@AccountNameChangeActivity)
            }
        })
        EventTracker2.trackPageEnter("usr", "usr_renaming_guidelines")
        EventTracker2.trackExposure("usr", "usr_renaming_guidelines", "usr_view_reasons")
        EventTracker2.trackExposure("usr", "usr_renaming_guidelines", "usr_name_changed")
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_account_name_change
    }

    /**
     * Besides updating the two labels, the values are stored so a later rename click can send them
     * to startRename; certificateType is not used here.
     */
    override fun showIdentityInfo(realName: String, personalId: String, certificateType: String) {
        this.realName = realName
        this.personalId = personalId
        findViewById<TextView>(R.id.tvName).text = realName
        findViewById<TextView>(R.id.tvAuthenticationId).text = personalId
    }

    override fun showErrorMessage(errMsg: String) {
        // A dialog is not shown for an activity that is already closing, because its window may no
        // longer be valid.
        if (isFinishing) return
        HMUIDialogHelper.Builder04(this).setMessage(errMsg).setButton(IDialogContentProvider.DialogConfig().apply {
            buttonType = 0
            isShowCloseButton = true
            title = getString(R.string.str_know)
        }).build().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventTracker2.trackPageExit("usr", "usr_renaming_guidelines")
    }

    override fun onResume() {
        super.onResume()
        // Loading on each resume refreshes the name and ID after the user comes back from another
        // screen, such as after a rename.
        presenter?.loadIdentityInfo()
    }
}
