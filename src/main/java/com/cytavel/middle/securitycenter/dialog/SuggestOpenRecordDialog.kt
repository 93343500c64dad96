/*
 * Shows a bottom-sheet prompt that asks the user to turn on audio recording. It loads a web page
 * and renders the server-supplied buttons from the RecordAuthResult passed in the arguments. The
 * later button asks for the RECORD_AUDIO permission and reports the outcome through
 * SecurityNetApi.submitRecord: status "1" when the permission is granted and "0" when it is
 * denied. After a denial it offers a route to the system settings. When the user comes back from
 * settings, status "1" is submitted only if the permission is now held. Page entry, exit and both
 * button clicks are reported as UBT events tagged with role and node.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.util.showDialog
import com.cytavel.router.Router
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

/**
 * 建议打开录音Dialog
 */
class SuggestOpenRecordDialog : SCBaseDialog() {

    companion object {
        /**
         * Bundled asset page, loaded whenever the server's pageBody is not an http-prefixed URL.
         */
        private const val DEFAULT_URL = "file:///android_asset/sc_offline_record.html?page=model"

        /**
         * Packs every value into the fragment arguments so they can be read back in onCreate. A
         * null orderStatus is stored as -1 because Bundle.putInt takes only a non-null Int.
         */
        fun newInstance(
            data: RecordAuthResult,
            sceneNo: String,
            userType: Int,
            orderGuid: String?,
            driverOrderGuid: String?,
            orderStatus: Int?
        ) = SuggestOpenRecordDialog().apply {
            arguments = Bundle().also {
                it.putParcelable("recordSceneInfo", data)
                it.putString("orderGuid", orderGuid)
                it.putString("driverOrderGuid", driverOrderGuid)
                it.putInt("userType", userType)
                it.putInt("orderStatus", orderStatus ?: -1)
                it.putString("sceneNo", sceneNo)
            }
        }
    }

    /**
     * Filled from the arguments in onCreate. They are read before trackPageView, so the role and
     * node tags are available to it.
     */
    private var recordAuthResult: RecordAuthResult? = null
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    private var userType: Int? = null
    private var orderStatus: Int? = null
    private var sceneNo: String? = null

    /**
     * Remembered from the server button list in onViewCreated. When several buttons share a type,
     * the last one wins.
     */
    private var positiveButton: ButtonInfo? = null
    private var negativeButton: ButtonInfo? = null

    override val isBottomSheet: Boolean
        get() = true

    override fun getLayoutId() = R.layout.sc_dialog_suggest_open_record

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            recordAuthResult = it.getParcelable("recordSceneInfo")
            orderGuid = it.getString("orderGuid")
            driverOrderGuid = it.getString("driverOrderGuid")
            userType = it.getInt("userType")
            orderStatus = it.getInt("orderStatus")
            sceneNo = it.getString("sceneNo")
        }
        // Paired with trackPageViewOut in onDestroy, so every entry event has a matching exit
        // event with the same tags.
        trackPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setOutsideTouchCancelable(false)
        recordAuthResult?.let {
            requireView().findViewById<TextView>(R.id.tv_title).text = it.title ?: ""
            // JavaScript is enabled before loadUrl so that scripts on the first page load can run.
            requireView().findViewById<WebView>(R.id.wv_content).settings.javaScriptEnabled = true
            val url =
                if (it.pageBody?.startsWith("http") == true) it.pageBody else DEFAULT_URL

            requireView().findViewById<WebView>(R.id.wv_content).loadUrl(url)
            // A null or empty button list hides the whole bottom button bar.
            if (it.buttons.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.suggest_bottom_btn_layer).hide()
            } else {
                requireView().findViewById<LinearLayout>(R.id.suggest_bottom_btn_layer).show()
                // Type "1" fills the left (later) text and types "2" and "3" fill the right (open)
                // text. Any other type is ignored, so its view keeps its layout state. A null
                // label falls back to a string resource.
                it.buttons!!.forEach { button ->
                    when (button.type) {
                        "1" -> {
                            negativeButton = button
                            requireView().findViewById<TextView>(R.id.suggest_content_negative_txt).show()
                            requireView().findViewById<TextView>(R.id.suggest_content_negative_txt).text =
                                button.label ?: getString(R.string.sc_btn_late)
                        }
                        "2", "3" -> {
                            positiveButton = button
                            requireView().findViewById<TextView>(R.id.suggest_content_positive_txt).show()
                            requireView().findViewById<TextView>(R.id.suggest_content_positive_txt).text =
                                button.label ?: getString(R.string.sc_btn_open_record)
                        }
                    }
                }
            }
        }
        // Runs even when recordAuthResult is null, because the button views come from the layout
        // rather than from the data.
        bindClickListeners()
    }

    /**
     * With no user token, nothing is submitted and the login page is opened instead. The request
     * runs in the disposables coroutine scope, so a null scope means no request is sent. Only
     * status "1" closes the dialog, and only while the fragment is still added; status "0" leaves
     * it open.
     */
    private fun submitStatus(status: String) {
        if (!hasUserToken()) {
            Router.createPathRequest(context, "/user/login").start()
            return
        }
        disposables?.launch {
            val requestParam = SubmitRecordRequest(
                type = "1", orderGuid = orderGuid, status = status, sceneNo = sceneNo ?: ""
            )
            SecurityNetApi.submitRecord(requestParam)
            if (isAdded && status == "1") dismissAllowingStateLoss()
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.suggest_content_negative_txt).setOnClickListener {
            // Closes the dialog without submitting any status.
            dismiss()
            trackLateClick()
        }
        requireView().findViewById<TextView>(R.id.suggest_content_positive_txt).setOnClickListener {
            // The rationale step continues the request at once without showing anything. A denial
            // submits "0" and then shows the settings prompt, while a grant submits "1", which
            // dismisses the dialog. trackOpenClick fires as soon as the request starts, not after
            // its result.
            AndPermission.with(activity)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .rationale { context, permissions, executor ->
                    executor.execute()
                }
                .onDenied { deniedList ->
                    submitStatus("0")
                    showPermissionDialog()
                }
                .onGranted { grantedList ->
                    submitStatus("1")
                }
                .start()
            trackOpenClick()
        }
    }

    /**
     * Does nothing when the fragment has no context. The trailing callback opens the app's
     * permission settings, and onComeback routes the return to onSettingsReturned.
     */
    private fun showPermissionDialog() {
        context?.let {
            val title = getString(R.string.sc_permission_mic_record_title)
            val content = getString(R.string.sc_permission_mic_record_content)
            val left = getString(R.string.sc_record_audio_permission_negative)
            val right = getString(R.string.sc_record_audio_permission_positive)
            showDialog(title, content, left, right,
                true, null) {
                    AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback {
                            onSettingsReturned()
                        }
                        .start()
                }
        }
    }

    /**
     * Checks three guards in order: the dialog is still showing, a context exists, and
     * RECORD_AUDIO is now granted. Only when all three pass is status "1" submitted; otherwise
     * returning from settings has no effect.
     */
    private fun onSettingsReturned() {
        if (!isDialogShowing()) return
        val ctx = context ?: return
        if (!AndPermission.hasPermissions(ctx, "android.permission.RECORD_AUDIO")) return
        submitStatus("1")
    }

    // region UBT

    private fun trackPageView() {
        // The role is added only when userType is set. sceneNo "1001" adds node 1 and "1002" adds
        // node 2; any other scene adds no node.
        PageViewEvent("risk", "Risk_HitchRecordremindopen").apply {
            userType?.let { userType -> putBusinessInfo("role", userType) }
        }.also {
            when (sceneNo) {
                "1001" -> {
                    it.putBusinessInfo("node", 1)
                }
                "1002" -> {
                    it.putBusinessInfo("node", 2)
                }
            }
        }.also { event ->
            UbtTracker.getInstance().track(event)
        }
    }

    /**
     * Built with the same role and node rules as trackPageView, so the entry and exit events can
     * be matched.
     */
    private fun trackPageViewOut() {
        PageViewOutEvent("risk", "Risk_HitchRecordremindopen").apply {
            userType?.let { userType -> putBusinessInfo("role", userType) }
        }.also {
            when (sceneNo) {
                "1001" -> {
                    it.putBusinessInfo("node", 1)
                }
                "1002" -> {
                    it.putBusinessInfo("node", 2)
                }
            }
        }.also { event ->
            UbtTracker.getInstance().track(event)
        }
    }

    /**
     * Sends a click event, then an expose event for the same later element, tagged with node and
     * role.
     */
    private fun trackLateClick() {
        ClickButtonEvent(
            "risk", "Risk_HitchRecordremindopen", "Risk_HitchRecordremindopen_late"
        ).also {
            // UBT 加埋点上报
            UbtTracker.getInstance().track(it)
        }
        ExposeEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_late",
            "Risk_HitchRecordremindopen_late",
            1
        ).apply {
            when (sceneNo) {
                "1001" -> {
                    putBusinessInfo("node", 1)
                }
                "1002" -> {
                    putBusinessInfo("node", 2)
                }
            }
            userType?.let { userType -> putBusinessInfo("role", userType) }
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * Mirrors trackLateClick for the open element, with the same node and role rules.
     */
    private fun trackOpenClick() {
        ClickButtonEvent(
            "risk", "Risk_HitchRecordremindopen", "Risk_HitchRecordremindopen_open"
        ).also {
            // UBT 加埋点上报
            UbtTracker.getInstance().track(it)
        }
        ExposeEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_open",
            "Risk_HitchRecordremindopen_open",
            1
        ).apply {
            when (sceneNo) {
                "1001" -> {
                    putBusinessInfo("node", 1)
                }
                "1002" -> {
                    putBusinessInfo("node", 2)
                }
            }
            userType?.let { userType -> putBusinessInfo("role", userType) }
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    // endregion
}
