/*
 * Shows the user's real-name verification screen and routes them onward. Launch options come from
 * intent extras or deep-link query parameters. A presenter is built and started; it fills the
 * views through showUserInfo, showCertificates, showCertifiedState and onVerifyResult. The name,
 * ID and status message cached by showUserInfo are read again by the click listeners and
 * onVerifyResult. Until both name and ID are non-empty, those clicks open the verification flow or
 * an upload prompt instead of presenter actions. Page-view events pair with resume and pause, and
 * leaving the screen reports RESULT_OK once the certified state has been shown.
 */
package com.cytavel.userbundle.business.autonym.status

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.GatewayRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.business.autonym.AutonymActivityManager
import com.cytavel.userbundle.business.autonym.tracking.AutonymTrackingHelper
import com.cytavel.userbundle.business.autonym.status.callback.CertificateCallback
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.autonym.status.presenter.AutonymStatusPresenter
import com.cytavel.userbundle.business.autonym.status.presenter.AutonymStatusPresenterImpl
import com.cytavel.userbundle.business.autonym.status.view.CertificatePopup
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.BasicInfoIdentityActivity
import com.mpaas.mriver.jsapi.R

/**
 * Acts as the presenter's view. The companion start launches it for a result whenever the caller
 * is an Activity.
 */
class AutonymStatusActivity : BaseBackActivity(), AutonymStatusPresenter.AutonymStatusView {

    /**
     * Cleared in onDestroy, so later calls through the safe-call operator do nothing.
     */
    private var presenter: AutonymStatusPresenter? = null

    /**
     * Forwarded to the verification flow; it also decides whether isCertStatus is forwarded as
     * given, forced to false, or left out.
     */
    private var openType = 0
    private var isCertStatus = false
    private var certScope: CertScope? = null
    private var callbackKey: String? = null
    private var adSource = 0
    /**
     * adSource values for which this screen registers with AutonymActivityManager; only 2 is
     * listed.
     */
    private var backAdSources = intArrayOf(2)
    private var desUrl: String? = ""
    private var source: String? = ""
    private var showPlatformHint = true

    /**
     * Filled only by showUserInfo. An empty value means the user is treated as unverified, which
     * changes what each row's click does.
     */
    private var realName: String = ""
    private var personalId: String = ""
    private var statusMessage: String? = ""

    /**
     * Set by showCertifiedState and read on back navigation to decide the result code.
     */
    private var isCertified = false
    private var backToFrom = false
    /**
     * Holds only the upload prompt, so dismissDialog and onDestroy can close it; the error dialog
     * is never stored here.
     */
    private var dialog: ProviderDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_autonym_status
    override fun getTopBarId(): Int = R.id.top_bar
    override fun useTransparentStatusBar(): Boolean = true

    /**
     * Reads all launch options before building the presenter, because desUrl is passed to its
     * constructor. Listeners are attached before start so every row is wired before the presenter
     * reports data.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        openType = intent.getIntExtra("openType", 0)
        isCertStatus = intent.getBooleanExtra("isCertStatus", false)
        callbackKey = intent.getStringExtra("callbackKey")
        // Yields null when the extra is absent.
        certScope = intent.getSerializableExtra("aliCertScope") as CertScope?
        adSource = intent.getIntExtra("adSource", 0)
        // The deep-link query value wins. For example, a link carrying desUrl uses it, while an
        // empty or missing parameter falls back to the "desUrl" extra.
        desUrl = intent.data?.getQueryParameter("desUrl")
        if (TextUtils.isEmpty(desUrl)) {
            desUrl = intent.getStringExtra("desUrl")
        }
        source = intent.data?.getQueryParameter("source")
        if (TextUtils.isEmpty(source)) {
            source = intent.getStringExtra("source")
        }
        backToFrom = intent.getBooleanExtra("backToFrom", false)
        showPlatformHint = intent.getBooleanExtra("showPlatformHint", true)

        // Registers when adSource is 2 or the caller asked for backToFrom.
        if (backAdSources.contains(adSource) || backToFrom) {
            AutonymActivityManager.getInstance().addActivity(this)
        }

        initClickListeners()

        presenter = AutonymStatusPresenterImpl(this, this, desUrl)
        setPresenter(presenter)
        presenter?.start()

        // Runs after start, so row visibility depends only on the config values and not on
        // presenter data.
        refreshOcrSwitches()
    }

    /**
     * Both flags default to false, so each row stays hidden unless the "Platform" config item
     * explicitly sets its switch to true.
     */
    private fun refreshOcrSwitches() {
        val editSwitch = ConfigCenterManager.getInstance().getConfigItem("Platform").getValue("ocr_edit_switch", false)
        val typeSwitch = ConfigCenterManager.getInstance().getConfigItem("Platform").getValue("ocr_type_switch", false)
        if (editSwitch != null && editSwitch) {
            findViewById<RelativeLayout>(R.id.rl_identification_data).setVisibility(View.VISIBLE)
        } else {
            findViewById<RelativeLayout>(R.id.rl_identification_data).setVisibility(View.GONE)
        }
        if (typeSwitch != null && typeSwitch) {
            findViewById<RelativeLayout>(R.id.rl_id_type).setVisibility(View.VISIBLE)
        } else {
            findViewById<RelativeLayout>(R.id.rl_id_type).setVisibility(View.GONE)
        }
    }

    public fun onIdentityReset() {

    }

    /**
     * Also decides the promotional cloud icon before wiring the four clickable rows.
     */
    private fun initClickListeners() {
        // Only adSource 1 shows the icon, loaded from a remote image; every other value hides it.
        if (adSource == 1) {
            Glide.with(this).load("https://resource.cdn.example/icon_autonym_new_preferential_cloud.webp")
                .into(findViewById<ImageView>(R.id.cloud_icon))
            findViewById<View>(R.id.cloud_icon).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.cloud_icon).visibility = View.GONE
        }

        val rlIdentification = findViewById<RelativeLayout>(R.id.rl_identification)
        rlIdentification?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // With both values cached, the details page opens with them; otherwise the
                // verification flow starts. The click event is tracked in both cases.
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(personalId)) {
                    BasicInfoIdentityActivity.start(
                        this@AutonymStatusActivity,
                        realName,
                        personalId,
                        statusMessage
                    )
                } else {
                    goToAutonym()
                }
                UbtTracker.getInstance().track(
                    ClickButtonEvent(
                        "usr",
                        "usr_certification_classification",
                        "usr_click_certification_identity"
                    )
                )
            }
        })

        val rlIdentificationData = findViewById<RelativeLayout>(R.id.rl_identification_data)
        rlIdentificationData?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // Same gate as the identification row, but the fallback is the upload prompt
                // rather than the verification flow.
                if (!TextUtils.isEmpty(personalId) && !TextUtils.isEmpty(realName)) {
                    presenter?.onIdPhotoClick()
                } else {
                    triggerUploadDialog()
                }
                UbtTracker.getInstance().track(
                    ClickButtonEvent(
                        "usr",
                        "usr_certification_classification",
                        "usr_certification_idPhoto"
                    )
                )
            }
        })

        val rlIdType = findViewById<RelativeLayout>(R.id.rl_id_type)
        rlIdType?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Without cached name and ID, the ID-type row also falls back to the upload
                // prompt.
                if (!TextUtils.isEmpty(personalId) && !TextUtils.isEmpty(realName)) {
                    presenter?.onIdTypeClick()
                } else {
                    triggerUploadDialog()
                }
                UbtTracker.getInstance().track(
                    ClickButtonEvent(
                        "usr",
                        "usr_certification_classification",
                        "usr_certification_idType"
                    )
                )
            }
        })

        val tvAccountsEnquire = findViewById<TextView>(R.id.tv_accounts_enquire)
        tvAccountsEnquire?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                reportAccountsEnquire()
                // The address depends on the current gateway environment, as computed in
                // getAccountsUrl.
                val url = getAccountsUrl()
                // Started from baseContext rather than from the activity itself.
                UrlRouter.with(baseContext).url(url).start()
            }
        })
    }

    private fun reportAccountsEnquire() {
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "usr",
                "usr_certification_classification",
                "usr_accounts_enquire"
            )
        )
    }

    /**
     * For example, environment "pro" yields "…/AppAuthH5/latest/index.html#/accounts/", while
     * "uat" yields "…/AppAuthH5/uat/latest/index.html#/accounts/".
     */
    private fun getAccountsUrl(): String {
        val environment = GatewayRouter.getInstance().getEnvironment()
        // Non-production environments add their name to the path
        return "https://m.service.example/AppAuthH5/" +
                (if ("pro" != environment) "$environment/" else "") +
                "latest/index.html#/accounts/"
    }

    /**
     * Repackages this screen's launch options so the verification flow receives the same openType,
     * adSource, desUrl, source and hint setting.
     */
    private fun goToAutonym() {
        val bundle = Bundle()
        bundle.putInt("openType", openType)
        bundle.putInt("adSource", adSource)
        bundle.putString("desUrl", desUrl)
        bundle.putString("source", source)
        bundle.putBoolean("showPlatformHint", showPlatformHint)
        // The default open type always sends false, and the cert-status type forwards the received
        // flag. Any other openType leaves the key out, so the receiver falls back to its own
        // default.
        if (openType == AutonymFastActivity.openTypeDefault) {
            bundle.putBoolean("isCertStatus", false)
        } else if (openType == AutonymFastActivity.openTypeCertStatus) {
            bundle.putBoolean("isCertStatus", isCertStatus)
        }
        if (!CollectionUtils2.isEmpty(callbackKey)) {
            bundle.putString("callbackKey", callbackKey)
        }
        AutonymActivity.start(this, bundle)
        // Tracked after the launch call, with callbackKey passed even when it is null.
        AutonymTrackingHelper.onAutonymStarted(callbackKey)
    }

    /**
     * Caches the values for the click listeners, then renders. The name and ID labels depend only
     * on realName: an empty name shows the unknown label and a blank ID even if personalId is
     * present.
     */
    override fun showUserInfo(realName: String, personalId: String, statusMessage: String?) {
        this.realName = realName
        this.personalId = personalId
        this.statusMessage = statusMessage
        if (TextUtils.isEmpty(realName)) {
            findViewById<TextView>(R.id.tv_personal_id)?.text = ""
            findViewById<TextView>(R.id.tv_real_name)?.text = getString(R.string.str_autonym_unknown)
        } else {
            findViewById<TextView>(R.id.tv_real_name)?.text = realName
            findViewById<TextView>(R.id.tv_personal_id)?.text = personalId
        }

        // The status row, unlike the labels, treats either empty value as unverified, and it hides
        // the accounts link in that case.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(personalId)) {
            findViewById<TextView>(R.id.id_status)?.text = getString(R.string.str_autonym_status_no)
            findViewById<TextView>(R.id.id_status_tip)?.text = getString(R.string.text_goto_autonym)
            findViewById<TextView>(R.id.id_status_tip)?.setTextColor(resources.getColor(R.color.app_main_text_high_emphasis))
            findViewById<TextView>(R.id.tv_accounts_enquire)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.id_status)?.text = getString(R.string.str_autonym_status_yes)
            findViewById<TextView>(R.id.id_status_tip)?.text = getString(R.string.text_refund_address_edit)
            findViewById<TextView>(R.id.id_status_tip)?.setTextColor(resources.getColor(R.color.app_main_selected))
            findViewById<TextView>(R.id.tv_accounts_enquire)?.visibility = View.VISIBLE
        }

        // An empty or null message leaves the previous validity text and tip untouched.
        if (statusMessage != null && statusMessage.isNotEmpty()) {
            findViewById<TextView>(R.id.valid_data)?.text = statusMessage
            findViewById<TextView>(R.id.id_type_tip)?.text = getString(R.string.str_user_certification_success)
            findViewById<TextView>(R.id.id_type_tip)?.setTextColor(resources.getColor(R.color.app_main_selected))
        }

        // Enabled only when both values are empty. For example, a name with an empty ID gives a
        // disabled tip, even though the status reads not verified.
        findViewById<TextView>(R.id.id_status_tip)?.isEnabled =
            TextUtils.isEmpty(realName) && TextUtils.isEmpty(personalId)
    }

    /**
     * Selecting a certificate sends its number to the presenter. The chosen name is displayed only
     * when the presenter calls onComplete, so nothing on screen changes before then.
     */
    override fun showCertificates(resp: ArrayList<CertificateInfo>) {
        CertificatePopup(this, resp).setUserCertificatePopClickListener { certifiedNum, certifiedName ->
            presenter?.applyCertificate(certifiedNum, callback = object : CertificateCallback {
                override fun onComplete() {
                    findViewById<TextView>(R.id.valid_data)?.text = certifiedName
                    findViewById<TextView>(R.id.id_type_tip)?.text = getString(R.string.str_user_certification_success)
                    findViewById<TextView>(R.id.id_type_tip)?.setTextColor(resources.getColor(R.color.app_main_selected))
                }
            })
        }.showPopupWindow()
    }

    /**
     * When certified is true this overwrites the id_status text set by showUserInfo, so the label
     * reflects whichever of the two ran last.
     */
    override fun showCertifiedState(certified: Boolean) {
        isCertified = certified
        if (certified) {
            findViewById<TextView>(R.id.id_status)?.text = getString(R.string.text_autonym_certified_status)
            findViewById<TextView>(R.id.identification_data_tip)?.text = getString(R.string.str_autonym_certified_status_tip)
            findViewById<TextView>(R.id.identification_data_desc)?.text = getString(R.string.str_autonym_certification_name_tip)
            findViewById<TextView>(R.id.identification_data_tip)?.setTextColor(resources.getColor(R.color.app_main_selected))
        } else {
            findViewById<TextView>(R.id.identification_data_tip)?.text = getString(R.string.text_autonym_card_not_certified_status)
            findViewById<TextView>(R.id.identification_data_tip)?.setTextColor(resources.getColor(R.color.app_main_text_high_emphasis))
            findViewById<TextView>(R.id.identification_data_desc)?.text = getString(R.string.str_autonym_certification_id_photo_tip)
        }
    }

    override fun onVerifyResult(isSuccess: Boolean, errorCode: Int?, message: String?) {
        // Success alone is not enough: a success with empty cached name or ID falls through to the
        // error branch.
        if (isSuccess && !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(personalId)) {
            AutonymActivity.start(this, Bundle().apply {
                // Opens the verification flow in the third open type, handing over the cached name
                // and ID.
                putInt("openType", AutonymFastActivity.openTypeThird)
                putString("realName", realName)
                putString("personalId", personalId)
            })
        } else {
            // An errorCode of 0 suppresses the dialog, while a null code with a non-empty message
            // still shows it. Either way the status tip is disabled.
            if (errorCode == null || errorCode != 0) {
                if (!TextUtils.isEmpty(message)) {
                    showErrorDialog(message!!)
                }
            }
            findViewById<TextView>(R.id.id_status_tip)?.isEnabled = false
        }
    }

    /**
     * Each call builds a new dialog and overwrites the stored reference, so only the latest one is
     * reachable from dismissDialog and onDestroy.
     */
    private fun triggerUploadDialog() {
        val builder = HMUIDialogHelper.Builder01(this)
            .setMessage(getString(R.string.person_phone_upload_dialog_title))
            .setCancelable(true)

        val dialogConfig = IDialogContentProvider.DialogConfig().apply {
            setTitle(getString(R.string.person_phone_upload_dialog_ok))
            buttonType = 0
            // The close button routes through dismissDialog, which dismisses only a dialog that is
            // currently showing.
            closeListener = View.OnClickListener { dismissDialog() }
        }

        dialog = builder.setButton(dialogConfig).build()
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            show()
        }
    }

    private fun dismissDialog() {
        if (this.dialog != null && this.dialog?.isShowing == true) {
            this.dialog?.dismiss()
        }
    }

    /**
     * The dialog is built and shown without being stored, so onDestroy does not dismiss it.
     */
    private fun showErrorDialog(errorMessage: String) {
        HMUIDialogHelper.Builder04(this)
            .setMessage(errorMessage)
            .setButton(IDialogContentProvider.DialogConfig().apply {
                buttonType = 0
                isShowCloseButton = true
                setTitle(getString(R.string.str_know))
            })
            .build()
            .show()
    }

    /**
     * The top-bar back and the system back behave the same way: RESULT_OK is set only after the
     * certified state has been shown, otherwise no result is set before finishing.
     */
    override fun onBackClick() {
        if (isCertified) setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Calls finish directly instead of the superclass handler, so the result set just above is
     * kept.
     */
    override fun onBackPressed() {
        if (isCertified) setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference makes later presenter-driven clicks or popup callbacks do
        // nothing.
        presenter = null
        dialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the page-view event in onResume, so each visible period is reported as enter
        // and leave.
        UbtTracker.getInstance().track(PageViewOutEvent("usr", "usr_certification_classification"))
    }

    override fun onResume() {
        super.onResume()
        UbtTracker.getInstance().track(
            PageViewEvent(
                "usr",
                "usr_certification_classification"
            )
        )
    }

    companion object {
        /**
         * Request code used by start when the caller is an Activity; callers match it when
         * handling the result.
         */
        const val requestCode = 20000

        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, AutonymStatusActivity::class.java)
            // A null bundle launches the screen with no extras, so getExtendValue falls back to
            // every default.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            // Only an Activity caller can receive the result; any other Context starts the screen
            // without a result path.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
