/*
 * Confirmation screen shown before face authentication or security authentication. onCreate reads
 * the auth type, the details URL and three identity strings from the intent. With fewer than three
 * strings it skips the screen and launches face auth directly. Confirming launches
 * FaceAuthLauncher, sets isExitConfirmed and empties the layout, so the next onResume dismisses
 * any exit dialog and finishes. Both the back key and the top bar's left button go through the
 * exit dialog instead of closing at once.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.util.showDialog
import com.cytavel.routerprotocol.service.facebundle.FaceAuthLauncher
import com.cytavel.ui.widget.HMUIToast
import kotlinx.android.synthetic.main.activity_face_auth.*

class SCFaceAuthActivity : BaseBackActivity() {
    // Set once auth has been launched and checked in onResume; it never goes back to false.
    var isExitConfirmed = false
    // Holds the last exit dialog so onResume can dismiss it before finishing.
    var dialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.activity_face_auth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val detailsUrl = intent.getStringExtra(EXTRA_DETAILS_URL)
        val authItems = intent.getStringArrayExtra(EXTRA_AUTH_ITEMS)
        val authType = intent.getStringExtra(EXTRA_AUTH_TYPE)

        // A null array or one with fewer than three entries skips this screen entirely.
        if ((authItems == null) || (authItems.size < 3)) {
            FaceAuthLauncher.openFaceAuth()
            finish()
            return
        }

        // Only "1" shows the checkbox and wires its click. Every other value, including null, gets
        // the security-auth texts.
        if (authType == AUTH_TYPE_FACE) {
            top_bar.setTitle(R.string.face_auth)
            tv_tip.setText(R.string.face_auth_tip)
            cb.visibility = View.VISIBLE
            tv_confirm.setText(R.string.hello_know)
            tv_details.setText(R.string.hello_view_details)
            cb.setOnClickListener { onCheckboxClick(it) }
        } else {
            top_bar.setTitle(R.string.security_auth)
            tv_tip.setText(R.string.auth_tip)
            cb.visibility = View.GONE
            tv_confirm.setText(R.string.contract_confirm)
            tv_details.setText(R.string.auth_details)
        }

        val identityInfo = getString(R.string.sc_face_verify_format)
        // The same format string is applied to items 0, 1 and 2 in turn.
        tv_name.setText(String.format(identityInfo, authItems[0]))
        tv_idcard.setText(String.format(identityInfo, authItems[1]))
        tv_securty_process.setText(String.format(identityInfo, authItems[2]))

        Glide.with(this).load("https://resource.example/pic_safe.png").into(findViewById<ImageView>(R.id.iv_security))
        val str = getString(R.string.security_auth_tip)
        val span = SpannableString(str)
        // Characters 5 to 21 are coloured, so the string resource must be at least 21 characters
        // long, or setSpan throws IndexOutOfBoundsException.
        span.setSpan(ForegroundColorSpan(Color.parseColor("#0088FF")), 5, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_security_auth_tip).text = span

        topBar.setOnLeftClickListener { showExitDialog() }
        // Tapping tv_confirm starts auth. ll_details opens the details URL.
        tv_confirm.setOnClickListener { onConfirmClick(authType, it) }
        findViewById<View>(R.id.ll_details).setOnClickListener { onDetailsClick(detailsUrl, it) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here and never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // False on the first onResume after onCreate, so the screen stays open until confirm has
        // run.
        if (isExitConfirmed) {
            dialog?.dismiss()
            finish()
        }
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // Every call is forced to no animation, whatever animations are passed in.
        super.overridePendingTransition(0, 0)
    }

    private fun onDetailsClick(url: String?, view: View) {
        startActivity(Intent(this, WebActivity::class.java).putExtra("url", url?.trim()))
    }

    private fun onConfirmClick(authType: String?, view: View) {
        if (authType == AUTH_TYPE_FACE) {
            // isSelected serves as the checked state; onCheckboxClick toggles it.
            if (!cb.isSelected) {
                HMUIToast.toast(this, getString(R.string.face_auth_confirm_tip))
                return
            }
        }
        FaceAuthLauncher.openFaceAuth()
        isExitConfirmed = true
        // Empties the screen so nothing stays clickable while auth runs.
        findViewById<RelativeLayout>(R.id.rootView).removeAllViews()
    }

    private fun onCheckboxClick(view: View) {
        cb.isSelected = !cb.isSelected
    }

    private fun showExitDialog() {
        val title = getString(R.string.if_exit)
        val message = getString(R.string.hello_face_auth_exit_tip)
        val lftBtnName = getString(R.string.sc_face_verify_dialog_left_button)
        val rgtBtnName = getString(R.string.sc_face_verify_dialog_right_button)

        dialog = showDialog(title, message, lftBtnName, rgtBtnName, false,
                {
                    // The left button finishes; the right callback is empty and does nothing
                    // further.
                    finish()
                }, {

        })
    }

    companion object {
        const val EXTRA_AUTH_TYPE = "auth_type"
        const val EXTRA_DETAILS_URL = "details_url"
        const val EXTRA_AUTH_ITEMS = "authItems"
        const val AUTH_TYPE_FACE = "1"
        const val AUTH_TYPE_OTHER = "2"
    }
}
