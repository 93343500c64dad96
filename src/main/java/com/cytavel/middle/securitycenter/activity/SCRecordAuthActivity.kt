/*
 * Shows a recording-consent page and submits the user's consent through RecordAuthVm. The page
 * data comes from an intent extra, or from a network call when that extra is absent. onCreate
 * reads the extras and then either calls initPage directly or fetches the data on the helper scope
 * and calls initPage on the UI thread. initPage binds the content, starts the observers, wires the
 * clicks and logs the page view, in that order. The button fields set during binding decide what
 * each click and each auth result does. Every action, page entry and page exit is reported to
 * UbtTracker.
 */
package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alnovel.business.permission.PermissionRequester
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.showDialog
import com.cytavel.middle.securitycenter.vm.RecordAuthVm
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.sc_activity_record_auth.*
import kotlinx.coroutines.launch

class SCRecordAuthActivity : BaseBackActivity() {

    /**
     * Page content. It stays null until read from the intent or filled by the fallback fetch, and
     * each binding step reads it through a null check.
     */
    private var recordAuthResult: RecordAuthResult? = null
    /**
     * Reported as source in tracking. It is -1 when the extra is missing and is set to 4 when the
     * page comes from the fallback fetch.
     */
    private var recordAuthSource = -1
    private var orderGuid: String? = null
    /**
     * Sent as a string to the fallback fetch and reported as role in tracking; -1 when the extra
     * is missing.
     */
    private var userType = -1
    /**
     * Null means no order status was passed, because onCreate turns the extra's -1 default into
     * null.
     */
    private var orderStatus: Int? = null
    /**
     * Passed to submit and mapped for tracking: 1001 adds node 1, 1002 adds node 2, and any other
     * value adds no node.
     */
    private var sceneNo: String? = null
    /**
     * Picked from the page's buttons by type: 1 fills backButton, 2 fills confirmButton and 3
     * fills cancelButton. A later button of the same type replaces an earlier one.
     */
    private var backButton: ButtonInfo? = null
    private var cancelButton: ButtonInfo? = null
    private var confirmButton: ButtonInfo? = null

    /**
     * Resolved on first use, and the same instance serves submit and both observers.
     */
    private val authVm by lazy { ViewModelProviders.of(this).get(RecordAuthVm::class.java) }

    /**
     * Reads the latest auth result without waiting, so the result is 0 if no successful answer has
     * arrived yet.
     */
    override fun onBackPressed() {
        val authResult = authVm.authResult.value
        if (authResult != null && authResult.isSuccess()) {
            finishWithResult(1)
        } else {
            finishWithResult(0)
        }
        super.onBackPressed()
    }

    override fun getLayoutId(): Int = R.layout.sc_activity_record_auth

    override fun useTransparentStatusBar(): Boolean = true

    /**
     * The toolbar back makes the same 1-or-0 choice as onBackPressed and then sends the back
     * tracking events.
     */
    override fun onBackClick() {
        val authResult = authVm.authResult.value
        if (authResult != null && authResult.isSuccess()) {
            finishWithResult(1)
        } else {
            finishWithResult(0)
        }

        trackBackClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These extra names are the contract with callers. recordSceneInfo is optional, and the
        // others fall back to -1 or null.
        recordAuthResult = intent.getParcelableExtra("recordSceneInfo")
        recordAuthSource = intent.getIntExtra("recordAuthSource", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        userType = intent.getIntExtra("userType", -1)
        orderStatus = intent.getIntExtra("orderStatus", -1)
        sceneNo = intent.getStringExtra("sceneNo")
        // getIntExtra never yields null, so this check only turns the -1 default into null.
        if (orderStatus != null && orderStatus == -1) {
            orderStatus = null
        }

        // JavaScript is turned on before bindRecordResult loads any URL.
        webView.settings.javaScriptEnabled = true

        if (recordAuthResult != null) {
            initPage()
        } else {
            // Fallback when no page data came in. The fetched data is used only if the call
            // succeeded and the data is marked visible; any other answer shows a toast and closes
            // the page.
            helper.launch {
                val response = SecurityNetApi.authorizeRecord("1008", userType.toString())
                val data = response.data
                if (response.isSuccess && data?.visible == true) {
                    recordAuthResult = data
                    // Scene and source are overwritten so that submit and tracking match the
                    // fetched page rather than the extras.
                    sceneNo = "1008"
                    recordAuthSource = 4
                    // View work is posted with runOnUiThread, because the coroutine is not relied
                    // on to resume on the main thread.
                    runOnUiThread { initPage() }
                } else {
                    runOnUiThread {
                        showToastRes(R.string.sc_record_auth_fetch_failed)
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Page exit is tracked after super.onDestroy, using the field values as they stand at that
        // moment.
        trackPageExit()
    }

    /**
     * The activity result code is always RESULT_OK. The outcome travels in resultAuth: 0 or 1 from
     * the back paths, 2 or 1 from the observer.
     */
    private fun finishWithResult(resultCode: Int) {
        val intent = Intent()
        intent.putExtra("resultAuth", resultCode)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Colors the first match of search. Example: search "ab" in "xxab" gives startIndex 2 and
     * endIndex 4. With no match, startIndex is -1 and the text comes back unstyled.
     */
    private fun highlightText(search: String, originalText: String): SpannableString {
        val startIndex = originalText.indexOf(search)
        val endIndex = startIndex + search.length
        val spannable = SpannableString(originalText)

        if (startIndex == -1) return spannable

        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.hm88_blue)),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        return spannable
    }

    /**
     * Nothing is submitted until the tick box is selected; until then a hint toast is shown.
     * Example: the cancel path passes showSuccess true, so forceGranted is always "0" there.
     */
    private fun submitAuth(deviceGranted: Boolean, permissionGranted: Boolean, showSuccess: Boolean) {
        if (!ivTick.isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_record_auth_tip_tick))
            return
        }
        // forceGranted is "1" only for a submit that shows no success toast once the microphone
        // permission is granted.
        val forceGranted = if (showSuccess.not() && PermissionRequester.hasRecordAudioPermission(this)) "1" else "0"
        // The answer arrives asynchronously through authResult and apiState, which
        // observeViewModel handles.
        authVm.submit(sceneNo, orderGuid, forceGranted, deviceGranted, permissionGranted)
    }

    /**
     * Order matters here. The button fields must be bound before the observers and click listeners
     * read them, and tracking comes last.
     */
    private fun initPage() {
        bindRecordResult()
        observeViewModel()
        bindClickListeners()
        trackPageView()
    }

    private fun bindRecordResult() {
        recordAuthResult?.let { result ->
            topBar.setTitle(result.pageTitle ?: "")

            val pageBody = result.pageBody
            // Only a value starting with http is loaded as a remote page. Anything else, including
            // null, loads the bundled offline page.
            if (pageBody != null && pageBody.startsWith("http")) {
                webView.loadUrl(pageBody)
            } else {
                webView.loadUrl(offlineRecordUrl)
            }
            tvUrlDesc.text = result.urlDesc ?: ""

            val buttons = result.buttons
            // With no buttons the whole bottom bar is hidden, but the per-button views below are
            // still shown or hidden from the fields.
            if (buttons == null || buttons.isEmpty()) {
                bottom_btn_layer.hide()
            } else {
                bottom_btn_layer.show()
                // Only the first maxButtons entries are read, whatever their type, and an unknown
                // type still uses up a slot. Example: types 9, 1, 2 fill only backButton.
                var buttonCount = 0
                buttons.forEach { buttonInfo ->
                    if (buttonCount < maxButtons) {
                        buttonCount += 1
                        when (buttonInfo.type) {
                            "1" -> backButton = buttonInfo
                            "2" -> confirmButton = buttonInfo
                            "3" -> cancelButton = buttonInfo
                        }
                    }
                }
            }

            // Local copies let the smart casts below work on the mutable fields.
            val backButton = backButton
            val cancelButton = cancelButton
            val confirmButton = confirmButton
            // Confirm plus cancel shows both buttons. With a back button, back goes on the left,
            // and confirm (or else cancel) goes on the right. With no back button, only the right
            // button shows. Example: types 1 and 3 put back's label on the left and cancel's on
            // the right.
            if (confirmButton != null && cancelButton != null) {
                record_auth_cancel.show()
                record_auth_cancel.text = cancelButton.label ?: ""
                record_auth_confirm.show()
                record_auth_confirm.text = confirmButton.label ?: ""
            } else if (backButton != null) {
                record_auth_cancel.show()
                record_auth_cancel.text = backButton.label ?: ""

                if (confirmButton != null) {
                    record_auth_confirm.show()
                    record_auth_confirm.text = confirmButton.label ?: ""
                } else if (cancelButton != null) {
                    record_auth_confirm.show()
                    record_auth_confirm.text = cancelButton.label ?: ""
                } else {
                    record_auth_confirm.hide()
                }
            } else {
                record_auth_cancel.hide()
                if (confirmButton != null) {
                    record_auth_confirm.show()
                    record_auth_confirm.text = confirmButton.label ?: ""
                } else if (cancelButton != null) {
                    record_auth_confirm.show()
                    record_auth_confirm.text = cancelButton.label ?: ""
                } else {
                    record_auth_confirm.hide()
                }
            }
        }
    }

    private fun bindClickListeners() {
        // Each handler reads the button fields at click time.
        record_auth_cancel.setOnClickListener { onCancelClick(it) }
        record_auth_confirm.setOnClickListener { onConfirmClick(it) }
        ivTick.setOnClickListener { onTickClick(it) }
        tvUrlDesc.setOnClickListener { onTermsClick(it) }
    }

    private fun observeViewModel() {
        // On success with shouldFinish, a confirm button gives result 2, otherwise a cancel button
        // gives 1. With neither button, the page stays open.
        authVm.authResult.observe(this, Observer { authResult ->
            if (authResult.isSuccess()) {
                if (authResult.shouldShowToast()) {
                    HMUIToast.toast(this, getString(R.string.sc_auth_success))
                }
                if (authResult.shouldFinish()) {
                    val resultCode = if (confirmButton != null) {
                        2
                    } else if (cancelButton != null) {
                        1
                    } else {
                        return@Observer
                    }
                    finishWithResult(resultCode)
                }
            } else {
                HMUIToast.toast(this, getString(R.string.sc_tag_submit_failed))
            }
        })
        // Each API state change is passed to ApiState.handleState, with null as the third
        // argument.
        authVm.apiState.observe(this) { state ->
            ApiState.handleState(this, state, null)
        }
    }

    /**
     * The left button acts by what it shows. Back closes without submitting, cancel submits
     * consent without asking for the microphone, and with neither it just closes. The tracking
     * call after finish still runs.
     */
    private fun onCancelClick(view: View?) {
        if (backButton != null) {
            finish()
            trackNotYetClick()
        } else if (cancelButton != null) {
            submitAuth(true, false, true)
            trackOnlyAgreeClick()
        } else {
            finish()
        }
    }

    /**
     * When a confirm button exists, the right button asks for the microphone permission. When it
     * shows the cancel label, it submits like the left cancel path. With neither field set, a
     * click does nothing.
     */
    private fun onConfirmClick(view: View?) {
        if (confirmButton != null) {
            requestAudioPermission()
            trackAgreeAndOpenClick()
        } else if (cancelButton != null) {
            submitAuth(true, false, true)
            trackOnlyAgreeClick()
        }
    }

    /**
     * Flips the selection that submitAuth and requestAudioPermission check; only turning it on is
     * tracked.
     */
    private fun onTickClick(view: View?) {
        val isSelected = ivTick.isSelected
        ivTick.isSelected = !isSelected
        if (ivTick.isSelected) trackTickClick()
    }

    private fun onTermsClick(view: View?) {
        // Opens the terms link through UrlRouter. Nothing happens if there is no page data or no
        // url.
        recordAuthResult?.let { result ->
            val url = result.url
            if (url != null) {
                val intent = UrlRouter.with(this).url(url).buildIntent()
                startActivity(intent)
            }
        }
    }

    private fun requestAudioPermission() {
        // The tick is checked here as well, so no permission prompt appears before consent.
        if (!ivTick.isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_record_auth_tip_tick))
            return
        }
        // The rationale step continues at once. Both callbacks skip their work once the activity
        // is finishing or destroyed, since they can arrive after the user has left.
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.RECORD_AUDIO)
            .rationale { context, data, executor ->
                executor.execute()
            }
            .onDenied { data ->
                if (!isFinishing && !isDestroyed) {
                    // On denial, consent is still submitted with both flags false, and then a
                    // dialog offers the settings screen.
                    submitAuth(false, false, false)
                    showPermissionDialog()
                }
            }
            .onGranted { data ->
                if (!isFinishing && !isDestroyed) {
                    // Submitted with showSuccess false while the permission is held, so
                    // forceGranted is "1".
                    submitAuth(true, true, false)
                }
            }
            .start()
    }

    /**
     * The left button runs onDialogCancel and the right button opens the app settings; tapping
     * outside also closes the dialog.
     */
    private fun showPermissionDialog() {
        val title = getString(R.string.sc_oppo_permission_title)
        val message = getString(R.string.sc_permission_content)
        val cancelText = getString(R.string.sc_record_audio_permission_negative)
        val forwardText = getString(R.string.sc_record_audio_permission_positive)
        showDialog(
            title = title,
            message = message,
            leftBtnText = cancelText,
            rightBtnText = forwardText,
            isCanceledOnTouchOutside = true,
            listener = View.OnClickListener { onDialogCancel(it) },
            rightListener = View.OnClickListener { onRequestPermissionClick(it) }
        )
    }

    private fun onRequestPermissionClick(view: View?) {
        // Opens the permission settings, and on return refreshIfGranted checks the permission
        // again.
        AndPermission.with(this)
            .runtime()
            .setting()
            .onComeback { refreshIfGranted() }
            .start()
    }

    /**
     * This submits only when the permission was granted in the settings. With showSuccess false,
     * that sends forceGranted "1".
     */
    private fun refreshIfGranted() {
        if (PermissionRequester.hasRecordAudioPermission(this)) {
            submitAuth(true, false, false)
        }
    }

    private fun onDialogCancel(view: View?) {
    }

    // ---- Tracking ----

    private fun trackPageView() {
        // Page, click, expose and exit events all use page id Risk_HitchRecordpermission. Role and
        // source come from the fields, and node comes from sceneNo.
        val event = PageViewEvent(
            "risk",
            "Risk_HitchRecordpermission"
        )
        event.putBusinessInfo("role", userType)
        event.putBusinessInfo("source", recordAuthSource)
        if (sceneNo == "1001") {
            event.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            event.putBusinessInfo("node", 2)
        }
        UbtTracker.getInstance().track(event)
    }

    private fun trackBackClick() {
        val clickEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_back"
        )
        clickEvent.putBusinessInfo("role", userType)
        clickEvent.putBusinessInfo("source", recordAuthSource)
        UbtTracker.getInstance().track(clickEvent)

        // Each click is reported twice: once as a click event, and once as an expose event that
        // repeats the button id and ends with 1.
        val exposeEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_back",
            "Risk_HitchRecordpermission_back",
            1
        )
        exposeEvent.putBusinessInfo("role", userType)
        exposeEvent.putBusinessInfo("source", recordAuthSource)
        if (sceneNo == "1001") {
            exposeEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            exposeEvent.putBusinessInfo("node", 2)
        }
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun trackOnlyAgreeClick() {
        val clickEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_onlyagree"
        )
        if (sceneNo == "1001") {
            clickEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            clickEvent.putBusinessInfo("node", 2)
        }
        clickEvent.putBusinessInfo("source", recordAuthSource)
        clickEvent.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(clickEvent)

        val exposeEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_onlyagree",
            "Risk_HitchRecordpermission_onlyagree",
            1
        )
        // Unlike the back expose event, this one carries no role, source or node.
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun trackTickClick() {
        val clickEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_tick"
        )
        if (sceneNo == "1001") {
            clickEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            clickEvent.putBusinessInfo("node", 2)
        }
        clickEvent.putBusinessInfo("source", recordAuthSource)
        clickEvent.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(clickEvent)

        val exposeEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_tick",
            "Risk_HitchRecordpermission_tick",
            1
        )
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun trackAgreeAndOpenClick() {
        val clickEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_agreeandopen"
        )
        clickEvent.putBusinessInfo("source", recordAuthSource)
        if (sceneNo == "1001") {
            clickEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            clickEvent.putBusinessInfo("node", 2)
        }
        clickEvent.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(clickEvent)

        val exposeEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_agreeandopen",
            "Risk_HitchRecordpermission_agreeandopen",
            1
        )
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun trackNotYetClick() {
        val clickEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_not_yet"
        )
        if (sceneNo == "1001") {
            clickEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            clickEvent.putBusinessInfo("node", 2)
        }
        clickEvent.putBusinessInfo("source", recordAuthSource)
        clickEvent.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(clickEvent)

        val exposeEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_not_yet",
            "Risk_HitchRecordpermission_not_yet",
            1
        )
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun trackPageExit() {
        // Because this is sent from onDestroy, it reflects any sceneNo and source that the
        // fallback fetch overwrote.
        val event = PageViewOutEvent(
            "risk",
            "Risk_HitchRecordpermission"
        )
        event.putBusinessInfo("role", userType)
        event.putBusinessInfo("source", recordAuthSource)
        if (sceneNo == "1001") {
            event.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            event.putBusinessInfo("node", 2)
        }
        UbtTracker.getInstance().track(event)
    }

    companion object {
        /**
         * Upper bound on how many entries of the button list bindRecordResult reads.
         */
        private const val maxButtons = 2

        /**
         * Bundled page that is loaded when pageBody is not an http URL.
         */
        private const val offlineRecordUrl = "file:///android_asset/sc_offline_record.html?page=authorize"
    }
}
