/*
 * Shows the trip audio-recording settings for one order and keeps its switch in step with
 * RecordDetailVm's server calls and with the shared AudioRecordManager. onCreate reads the order
 * extras, wires observers and listeners, then asks the view model for auth data, which fills the
 * texts, the WebView and the switch. Turning the switch on queries the record status. That either
 * requests RECORD_AUDIO or opens an authorisation page whose result returns through
 * handleActivityResult. A granted permission asks the server to open recording, and a successful
 * reply starts AudioRecordManager. The activity registers as a record listener in bindListeners
 * and unregisters in onDestroy, so the chronometer follows start and stop events.
 */
package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.RecordLauncher
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordListener
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.ElapsedTimeFormatter
import com.alnovel.business.permission.PermissionRequester.PermissionChecker.hasRecordAudioPermission
import com.cytavel.middle.securitycenter.util.showBottomUploadComplete
import com.cytavel.middle.securitycenter.util.showDialog
import com.cytavel.middle.securitycenter.vm.RecordDetailVm
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission

class SCTripRecordDetailsActivity : BaseBackActivity(), AudioRecordListener {
    /**
     * Created on first access, which is observeViewModel in onCreate; ViewModelProviders scopes it
     * to this activity.
     */
    private val detailVm by lazy { ViewModelProviders.of(this).get(RecordDetailVm::class.java) }

    /**
     * -1 marks a missing extra; while userType is -1, startRecordIfNeeded refuses to record and
     * turns the switch off.
     */
    private var userType = -1
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    /**
     * Only the value 50 lets startRecordIfNeeded start a recording; -1 means the extra was absent.
     */
    private var orderStatus = -1
    override fun useTransparentStatusBar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_sc_audio_record_details

    companion object {
        /**
         * Bundled offline page, shown whenever the server's pageBody is null or does not begin
         * with http.
         */
        private const val defaultRecordUrl = "file:///android_asset/sc_offline_record.html?page=openRecord"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userType = intent.getIntExtra("userType", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        driverOrderGuid = intent.getStringExtra("driverOrderGuid")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        // Enables Logger2 so the extras read above are written out by the two debug calls.
        Logger2.setEnabled(true)
        Logger2.debug("xxxx,", "userType is $userType orderGuid is $orderGuid")
        Logger2.debug("xxxx,", "driverOrderGuid is $driverOrderGuid orderStatus is $orderStatus")
        // JavaScript is switched on before loadPageBody loads either the remote page or the
        // bundled asset page.
        findViewById<WebView>(R.id.wb_instruction).settings.javaScriptEnabled = true
        observeViewModel()
        bindListeners()


        // Fetches the page texts, links and server switch state for this role; the reply lands in
        // recordAuthData and drives the first observer in observeViewModel.
        detailVm.loadRecordAuth(userType.toString())

        trackPageView()
    }

    private fun observeViewModel() {
        // Each text falls back to a local string on its own, so a partial reply still fills the
        // page. updateRecordTimer runs even when the model is null, so the timer follows the local
        // recorder rather than the server reply.
        detailVm.recordAuthData.observe(this) { codeModel ->
            if (codeModel != null) {
                topBar.setTitle(codeModel.pageTitle ?: getString(R.string.sc_record_status_detail_title))
                findViewById<TextView>(R.id.tv_title).text =
                    codeModel.title ?: getString(R.string.sc_record_status_detail_title)
                findViewById<TextView>(R.id.tv_content).text =
                    codeModel.subTitle ?: getString(R.string.sc_record_content)
                findViewById<TextView>(R.id.tv_instruction).text =
                    codeModel.urlDesc ?: getString(R.string.sc_record_instruction_desc)
                loadPageBody(codeModel.pageBody)
                // Only the exact string "1" counts as open; null or any other value is passed as
                // false.
                updateSwitchState(codeModel.soundOpenStatus == "1")
            }
            updateRecordTimer()
        }

        detailVm.apiState.observe(this) {
            ApiState.handleState(this, it, null)
        }
        // A failed open resets the switch to off. A failed or refused close resets it to on. Only
        // a successful open starts recording, and only a successful close that canStop allows
        // stops it.
        detailVm.switchResult.observe(this) {
            if (it.isOpen) {
                if (it.isSuccess) {
                    findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(true)
                    // Recording starts only after the server has confirmed the open, never
                    // directly from the switch tap.
                    startRecordIfNeeded()
                } else {
                    findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(false)
                }
            } else {
                if (!it.isSuccess) {
                    findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(true)
                } else {
                    // A close the server accepted can still be refused through canStop; the switch
                    // then goes back on and the server message, or a default text, is shown.
                    if (it.canStop) {
                        // Stops the local recorder; the switch already shows off because the user
                        // turned it off and confirmed.
                        AudioRecordManager.stopRecord(this)
                    } else {
                        findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(true)
                        HMUIToast.toastLong(
                            this,
                            it.message ?: getString(R.string.sc_record_status_detail_can_not_stop)
                        )
                    }
                }
            }
        }
        detailVm.recordStatus.observe(this) {
            // A null status is ignored and leaves the switch as the user set it.
            if (it == null) return@observe
            // "1" means recording is already authorised, so only the system permission is asked;
            // any other value opens the authorisation flow instead.
            if (it.soundAuthStatus == "1") {
                requestAudioPermission()
                return@observe
            }
            // The authorisation page's result can arrive through this listener or through the
            // activity's own onActivityResult; both paths feed handleActivityResult.
            RecordLauncher.launchRecordAuth(
                this,
                2,
                "1005",
                userType,
                orderGuid,
                orderStatus,
                object : RecordLauncher.NavigationListener {
                    override fun onArrival() {
                    }

                    override fun onLost() {}
                    override fun onActivityResult(
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        handleActivityResult(
                            requestCode,
                            resultCode,
                            data
                        )
                    }
                })
            // The switch stays off until a positive authorisation result turns it back on.
            findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(false)
        }
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.tv_instruction).setOnClickListener {
            // Falls back to the bundled instruction link when the server URL is null or empty.
            val target = detailVm.recordAuthData.value?.url.let {
                if (TextUtils.isEmpty(it)) getString(R.string.sc_instruction_url) else it
            }
            startActivity(UrlRouter.from(this).url(target).buildIntent())
        }
        findViewById<SwitchButton>(R.id.cl_instruction_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                trackSwitchToggle(isChecked)
                // Turning on does not record directly; it asks the server for the record status,
                // which the recordStatus observer handles.
                if (isChecked) {
                    detailVm.queryRecordStatus()
                } else {
                    // Turning off only asks for confirmation. The server is called only when the
                    // user confirms. Continuing puts the switch back on without a request.
                    showDialog(
                        getString(R.string.sc_dialog_close_title),
                        getString(R.string.sc_dialog_close_sub_title),
                        getString(R.string.sc_record_status_detail_dialog_cancel),
                        getString(R.string.sc_record_status_detail_dialog_confirm),
                        false,
                        View.OnClickListener {
                            trackCloseClick()
                            detailVm.switchRecord(orderGuid, false)
                        },
                        View.OnClickListener {
                            trackContinueClick()
                            findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(
                                true
                            )
                        })
                }
            }
        // The ?. skips the listener if the layout has no card; a tap reloads the auth data and so
        // refreshes the texts, the switch and the timer.
        findViewById<ConstraintLayout>(R.id.cl_card)?.setOnClickListener {
            detailVm.loadRecordAuth(userType.toString())
        }
        // Paired with unregisterListener in onDestroy.
        AudioRecordManager.registerListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Acts only on request code 1 with RESULT_OK, data present and a resultAuth of 1 or 2.
     * Anything else leaves the switch off, as it was set when the flow was launched.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.getIntExtra("resultAuth", -1)
                    Logger2.info("onActivityResult  result=$result")
                    if (result == 1 || result == 2
                    ) {
                        // If the permission is already held, the switch shows on at once.
                        // requestAudioPermission runs either way and, once granted, asks the
                        // server to open recording.
                        if (hasRecordAudioPermission(this)) {
                            findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(
                                true
                            )
                        }
                        requestAudioPermission()
                    }
                }
            }
        }
    }

    /**
     * Local recording of this same order wins over the server flag. Example: the recorder is busy
     * with another order, the server says "1" and the permission is held, so the switch shows on.
     * Without the permission the switch goes off and the closed state is reported.
     */
    private fun updateSwitchState(soundOpenStatus: Boolean?) {
        if (!AudioRecordManager.isRecording()
            || TextUtils.isEmpty(orderGuid) || orderGuid != AudioRecordManager.recordingOrderGuid()
        ) {
            if (soundOpenStatus == true && hasRecordAudioPermission(this)) {
                findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(true)
            } else {
                if (!hasRecordAudioPermission(this)) {
                    // Reports the closed state only when the permission is missing, not when the
                    // server flag is merely off.
                    detailVm.reportRecordClosed(orderGuid)
                }
                findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(false)
            }
        } else {
            findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(true)
        }
    }

    private fun trackSwitchToggle(toOpen: Boolean) {
        UbtTracker.getInstance().track(ClickButtonEvent(
            "risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_onandoff"
        ).apply {
            // type 1 is a tap to switch on, 2 a tap to switch off.
            putBusinessInfo("type", if (toOpen) 1 else 2)
            putBusinessInfo("role", userType)
        })
    }

    private fun requestAudioPermission() {
        // On denial the switch goes off, a dialog offers the settings page and the server is told
        // recording is closed. On grant the server is asked to open recording, and the
        // switchResult observer then starts the recorder.
        AndPermission.with(this)
            .runtime().permission(Manifest.permission.RECORD_AUDIO)
            .rationale { _, _, executor -> executor.execute() }
            .onDenied {
                findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(
                    false
                )
                showPermissionDialog()
                detailVm.reportRecordClosed(orderGuid)
            }
            .onGranted {// 开启录音
                detailVm.switchRecord(orderGuid, true)
            }
            .start()
    }

    private fun loadPageBody(pageBody: String?) {
        // Only values starting with http are loaded; anything else, including null, shows
        // defaultRecordUrl.
        findViewById<WebView>(R.id.wb_instruction).loadUrl(
            if (pageBody?.startsWith("http") == true) pageBody else defaultRecordUrl
        )
    }

    /**
     * The guards run in order: a non-empty orderGuid, then orderStatus exactly 50, then both
     * extras set. The first two return silently and leave the switch as it is. Once orderStatus is
     * 50, only userType -1 reaches the else branch, which turns the switch off.
     */
    private fun startRecordIfNeeded() {
        if (TextUtils.isEmpty(orderGuid)) return
        if (50 != orderStatus) return
        if (-1 != orderStatus && -1 != userType) {
            // "1005" is the same value passed to launchRecordAuth in observeViewModel.
            AudioRecordManager.startRecord(
                this,
                AudioIntent(
                    orderGuid!!,
                    driverOrderGuid,
                    orderStatus,
                    userType,
                    "1005"
                )
            )
        } else {
            Logger2.warn("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            findViewById<SwitchButton>(R.id.cl_instruction_switch).setCheckedNoEvent(
                false
            )
        }
    }

    private fun showPermissionDialog() {
        showDialog(
            getString(R.string.sc_audio_record_permission_dialog_title),
            getString(R.string.sc_audio_record_permission_dialog_content),
            getString(R.string.sc_record_audio_permission_negative),
            getString(R.string.sc_record_audio_permission_positive),
            true,
            null,
            View.OnClickListener {
                // Opens the app settings page; on return, the permission request is retried only
                // if the user granted it there.
                AndPermission.with(this)
                    .runtime()
                    .setting()
                    .onComeback {
                        if (hasRecordAudioPermission(this))
                            requestAudioPermission()
                    }.start()
            }
        )
    }

    /**
     * The chronometer runs only while the recorder is busy with this very order and has a start
     * time. base is that start time, so the count starts when recording began, not when this
     * screen opened. Otherwise the chronometer stops, shows the zero text and its row is hidden.
     */
    private fun updateRecordTimer() {
        val baseTime = AudioRecordManager.recordStartTime()
        val recordOrderGuid = AudioRecordManager.recordingOrderGuid()
        if (AudioRecordManager.isRecording() && baseTime != null && !TextUtils.isEmpty(recordOrderGuid) && recordOrderGuid == orderGuid) {
            findViewById<Chronometer>(R.id.chronometer).apply {
                setOnChronometerTickListener(ElapsedTimeFormatter())
                base = baseTime
                start()
            }
            findViewById<LinearLayout>(R.id.layout_record).visible()
        } else {
            findViewById<Chronometer>(R.id.chronometer).apply {
                stop()
                text = getString(R.string.sc_audio_time_zero)
            }
            findViewById<LinearLayout>(R.id.layout_record).gone()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        AudioRecordManager.unregisterListener(this)
        trackPageExit()
    }


    private fun trackPageView() {
        UbtTracker.getInstance().track(PageViewEvent(
            "risk", "Risk_HitchRecordSwitch"
        ).apply { putBusinessInfo("role", userType) })
    }

    private fun trackPageExit() {
        UbtTracker.getInstance().track(PageViewOutEvent(
            "risk", "Risk_HitchRecordSwitch"
        ).apply { putBusinessInfo("role", userType) })
    }

    private fun trackCloseClick() {
        UbtTracker.getInstance().track(ClickButtonEvent(
            "risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_close"
        ).apply {
            putBusinessInfo("role", userType)
        })
    }

    // record listener
    override fun onRecordStart(orderId: String) {
        super.onRecordStart(orderId)
        // Start and stop events for any order refresh the timer, and updateRecordTimer itself
        // checks the order id.
        updateRecordTimer()
    }

    override fun onRecordStop(orderId: String) {
        super.onRecordStop(orderId)
        updateRecordTimer()
    }

    override fun onUploadComplete(orderId: String, title: String?, desc: String?) {
        super.onUploadComplete(orderId, title, desc)
        // Upload results for other orders are ignored.
        if (orderId == orderGuid) {
            showBottomUploadComplete(title, desc)
        }
    }

    override fun onUploadFail(orderId: String?, errorCode: Int, errorMessage: String?) {
        super.onUploadFail(orderId, errorCode, errorMessage)
    }

    override fun onRecordError(orderId: String?, errorCode: Int, errorMessage: String?) {
        super.onRecordError(orderId, errorCode, errorMessage)
    }

    private fun trackContinueClick() {
        UbtTracker.getInstance().track(ClickButtonEvent(
            "risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_continue"
        ).apply {
            putBusinessInfo("role", userType)
        })
    }

}
