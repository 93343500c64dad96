/*
 * Consent screen shown before face authentication. It reads a details URL, a head image URL and an
 * auth type from the launching Intent, fills in the title and image, and wires the buttons. For
 * the self type, the user must tick ivChoose before confirming; confirming without it reveals the
 * agreement layer, whose cancel button ends the flow just like a valid confirm. Camera permission
 * is requested in onCreate, and a denial leads through onPermissionResult to the settings dialog.
 * Page views, exits and the final button click go to RiskPageTracker under names that depend on
 * the auth type.
 */
package com.cytavel.facebundle.custom

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bl.face.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.custom.tracking.RiskPageTracker

class FaceAuthAct : BaseFaceAct() {

    // 是否已经选择了同意协议
    private lateinit var ivChoose: ImageView

    /**
     * Tracking names for the self type; initViews switches both of them for any other type.
     */
    private var pageName = "risk_self_face_authorization_page"
    private var agreementPageName = "risk_face_togo_statement"

    /**
     * A null URL only shows a toast; otherwise the trimmed URL opens in WebActivity under the
     * "url" extra.
     */
    private fun openUrl(url: String?) {
        if (null == url) {
            showToast("url is null")
            return
        }
        startActivity(
            Intent(this, WebActivity::class.java)
                .putExtra("url", url.trim())
        )
    }

    /**
     * Reveals the two layers that hold the details, cancel and back buttons and binds them, so
     * those buttons only respond after a confirm without consent.
     */
    private fun showAgreementButtons(agreementUrl: String?) {
        findViewById<View>(R.id.middle_layer).visibility = View.VISIBLE
        findViewById<View>(R.id.scan_begin_layout).visibility = View.VISIBLE
        // 查看详情
        findViewById<View>(R.id.bio_single_auth_details).setOnClickListener { onDetailsClick(this, agreementUrl, it) }

        // 取消按钮
        findViewById<View>(R.id.bio_single_auth_cancel_btn)
            .setOnClickListener { onCancelClick(this, it) }

        // 返回按钮
        findViewById<View>(R.id.bio_single_auth_back_btn)
            .setOnClickListener { onBackClick(this, it) }
    }

    /**
     * The view is looked up first but left untouched when no URL is given, so the layout's own
     * image stays.
     */
    private fun loadImage(headImageUrl: String?) {
        val headView = findViewById<ImageView>(R.id.bio_single_auth_head)
        if (headImageUrl.isNullOrEmpty()) return

        Glide.with(this).load(headImageUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).into(headView)
    }

    private fun initViews() {
        val agreementUrl = intent.getStringExtra(EXTRA_DETAILS_URL)
        val headImageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        val authType = intent.getStringExtra(EXTRA_AUTH_TYPE)
        findViewById<View>(R.id.authenticate_confirm).setOnClickListener { onConfirmClick(authType, this, agreementUrl, it) }

        ivChoose = findViewById(R.id.iv_choose)

        val pageTitle = findViewById<TextView>(R.id.bio_single_auth_title)
        // A missing auth type is not the self type, so it takes the other branch with no consent
        // checkbox.
        if (authType == AUTH_TYPE_SELF) {
            ivChoose.visibility = View.VISIBLE
            pageTitle.text = getString(R.string.hello_self_auth_page)
        } else {
            pageName = "risk_self_face_declaration_page"
            agreementPageName = "risk_face_togo"

            ivChoose.visibility = View.GONE
            pageTitle.text = getString(R.string.hello_other_auth_page)
        }

        // 授权协议
        findViewById<View>(R.id.bio_single_auth_agreement)
            .setOnClickListener { onAgreementClick(this, agreementUrl, it) }
        ivChoose.setOnClickListener { toggleChoose(this, it) }

        // 关闭当前页面
        findViewById<View>(R.id.bio_single_scan_success_close)
            .setOnClickListener { onFinishClick(this, it) }

        loadImage(headImageUrl)

        // 上报页面浏览
        RiskPageTracker.reportPageView(pageName)
    }

    /**
     * Calls FaceAuthManager.onResume, whereas the back key and close paths call onPause. finish
     * only schedules the close, so the click report after it still runs.
     */
    private fun finishAuthFlow() {
        FaceAuthManager.onResume()
        finish()
        // 上报按钮点击
        RiskPageTracker.reportButtonClick(pageName, agreementPageName)
    }

    override fun onPermissionResult() {
        showPermissionDialog()
    }

    /**
     * initViews reports the page view before the permission check; permissions are requested only
     * when some are missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hello_base_single_auth_activity)
        initViews()
        if (!hasPermissions(FaceVerifyConstants.permissionList)) {
            requestCameraPermissions()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 上报页面退出
        RiskPageTracker.reportPageExit(pageName)
    }

    /**
     * Handles only the down event of the back key, ending the page with RESULT_OK after
     * FaceAuthManager.onPause, the same as the close button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            FaceAuthManager.onPause()
            setResult(RESULT_OK)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRecordingStopped() {
    }

    /**
     * Ignores the requested animations and always passes 0, 0, so transitions routed through this
     * method are disabled.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    companion object {
        const val EXTRA_DETAILS_URL = "details_url"
        const val EXTRA_IMAGE_URL = "image_url"
        const val EXTRA_AUTH_TYPE = "auth_type"
        const val AUTH_TYPE_SELF = "1"
        const val AUTH_TYPE_OTHER = "2"

        private fun toggleChoose(act: FaceAuthAct, v: View) {
            act.ivChoose.isSelected = !act.ivChoose.isSelected
        }

        private fun onAgreementClick(act: FaceAuthAct, agreementUrl: String?, it: View) {
            act.openUrl(agreementUrl)
        }

        /**
         * Any non-self type goes straight to finishAuthFlow. The self type also needs ivChoose
         * selected; otherwise only the agreement buttons are shown, and pressing confirm again
         * repeats that.
         */
        private fun onConfirmClick(authType: String?, act: FaceAuthAct, agreementUrl: String?, view: View) {
            if (authType == AUTH_TYPE_SELF && !act.ivChoose.isSelected) {
                act.showAgreementButtons(agreementUrl)
            } else {
                act.finishAuthFlow()
            }
        }

        private fun onDetailsClick(act: FaceAuthAct, agreementUrl: String?, v: View) {
            act.openUrl(agreementUrl)
        }

        private fun onFinishClick(act: FaceAuthAct, v: View) {
            FaceAuthManager.onPause()
            act.setResult(RESULT_OK)
            act.finish()
        }

        private fun onCancelClick(act: FaceAuthAct, v: View) {
            act.finishAuthFlow()
        }

        /**
         * Unlike onFinishClick, this sets no result before finishing.
         */
        private fun onBackClick(act: FaceAuthAct, v: View) {
            FaceAuthManager.onPause()
            act.finish()
        }
    }
}
