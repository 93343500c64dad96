/*
 * Shows a bottom-sheet dialog with a trip's safety-guarantee entries and safety tips, and lets the
 * user switch sound recording for the order on or off. The factory packs a SafeGuaranteeResult and
 * order identifiers into the arguments. onCreate reads them back, and onViewCreated puts the
 * result into the view model's guaranteeData, which both adapters are bound from. Turning the
 * SOUND_RECORD switch on queries the record status, which leads to an authorization screen, a
 * permission prompt, or a switch request whose UI state starts AudioRecordManager. The dialog
 * listens to AudioRecordManager from initListeners until onDestroy, and its start and stop
 * callbacks redraw the timer row.
 */
package com.cytavel.middle.securitycenter.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTipListAdapter
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTopAdapter
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordListener
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.RecordLauncher
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.util.DialogStateUtil
import com.cytavel.middle.securitycenter.util.ElapsedTimeFormatter
import com.cytavel.middle.securitycenter.util.showDialog
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission

class SCTripSafeGuaranteeDialog : SCBaseDialog(), AudioRecordListener {
    companion object DialogFactory {
        /**
         * Compared with an INSURE entry's buttonLabel in onItemClick: equality reports
         * tools_status 1, anything else 0.
         */
        const val effectiveLabel = "已生效"
        /**
         * Compared with a CONTACT entry's buttonLabel in the same way to derive tools_status.
         */
        const val configuredLabel = "已设置"

        /**
         * The argument keys written here must match the ones onCreate reads; driverOrderGuid may
         * be null and is passed on unchanged to AudioIntent.
         */
        fun create(
            data: SafeGuaranteeResult,
            userType: Int,
            orderGuid: String,
            driverOrderGuid: String?,
            orderStatus: Int
        ): SCTripSafeGuaranteeDialog =
            SCTripSafeGuaranteeDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("SafeGuaranteeInfo", data)
                    putString("orderGuid", orderGuid)
                    putString("driverOrderGuid", driverOrderGuid)
                    putInt("userType", userType)
                    putInt("orderStatus", orderStatus)
                }
            }
    }

    /**
     * Filled in onCreate from the arguments. Because getInt returns 0 for a missing key,
     * orderStatus and userType stay null only when there are no arguments at all, and
     * onViewCreated then dismisses.
     */
    private var guaranteeResult: SafeGuaranteeResult? = null
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    private var orderStatus: Int? = null
    private var userType: Int? = null
    private val viewModel by lazy { ViewModelProviders.of(this).get(SafeGuaranteeVm::class.java) }
    /**
     * The adapter captures orderGuid on first access, which happens in onViewCreated after
     * onCreate has set it; an earlier access would capture an empty string.
     */
    private val topAdapter by lazy {
        SafeGuaranteeTopAdapter(R.layout.sc_sg_item_guarantee, orderGuid.orEmpty())
    }
    private val tipsAdapter by lazy { SafeGuaranteeTipListAdapter(R.layout.sc_sg_item_tips) }

    override fun getLayoutId() = R.layout.sc_sg_dialog_trip_safe

    override val isBottomSheet: Boolean
        get() = true

    override fun getTheme(): Int {
        return R.style.Theme_BottomSheet_Adjust
    }

    /**
     * Results from the authorization screen also reach handleActivityResult through
     * RecordLauncher's listener, so both routes share one handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The !! throws when the arguments bundle lacks this key, so dialogs must be built
            // through create.
            guaranteeResult = getParcelable<SafeGuaranteeResult>("SafeGuaranteeInfo")!!
            orderGuid = getString("orderGuid")
            driverOrderGuid = getString("driverOrderGuid")
            orderStatus = getInt("orderStatus")
            userType = getInt("userType")
        }
        // Runs after the fields are read so the page-view event carries orderGuid;
        // trackPageViewOut in onDestroy closes the pair.
        trackPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerListener in initListeners so recording callbacks stop reaching a
        // destroyed dialog.
        AudioRecordManager.unregisterListener(this)
        viewModel.release(this)
        trackPageViewOut()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Errors are only logged; the switch and timer are left as they are.
     */
    override fun onRecordError(orderId: String?, errorCode: Int, errorMsg: String?) {
        Logger2.warn("onRecordError target=$orderGuid  currentOrderId=$orderId")
    }

    /**
     * The orderId argument is only logged: refreshRecordTimers reads the current recording order
     * from AudioRecordManager, so a start for another order shows the empty timer here.
     */
    override fun onRecordStart(orderId: String) {
        Logger2.info("onRecordStart target=$orderGuid  currentOrderId=$orderId")
        refreshRecordTimers()
    }

    override fun onRecordStop(orderId: String) {
        Logger2.info("onRecordStop target=$orderGuid  currentOrderId=$orderId")
        refreshRecordTimers()
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, including returns from the contact, insurance, login or
        // settings screens opened by this dialog.
        orderGuid?.run {
            viewModel.checkAuthorize(this)
        }
    }

    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        val message = if (title.isNullOrEmpty()) getString(R.string.sc_sg_toast_upload_finish) else title
        context?.run { HMUIToast.toastLong(this, message) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without any of these values the dialog cannot bind or record, so it closes before
        // touching the view.
        if (guaranteeResult == null || orderGuid.isNullOrEmpty() || orderStatus == null || userType == null) {
            dismiss()
            return
        }

        requireView().findViewById<RecyclerView>(R.id.rv_contacts).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_contacts).adapter = topAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_tips).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_tips).adapter = tipsAdapter
        // Observers are attached later in observeData; when they become active, LiveData delivers
        // this value, so bindGuaranteeData can run once directly and again from the observer.
        viewModel.guaranteeData.value = guaranteeResult

        // The listener registration in initListeners reads requireView, so these calls must stay
        // after the view exists.
        initListeners()
        bindGuaranteeData()
        observeData()
    }

    /**
     * Only requestCode 1 is handled. A resultAuth of 1 or 2 proceeds to requestRecord; a missing
     * extra reads as -1 and, like any other value, does nothing.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.getIntExtra("resultAuth", -1)
                    Logger2.info("onActivityResult  result=$result")
                    when (result) {
                        1, 2 -> {
                            // The result can arrive after the dialog has been detached; without a
                            // context the switch and permission checks are skipped.
                            context ?: return

                            // The switch is pre-checked only when the permission is already
                            // granted; otherwise requestRecord unchecks it and shows the
                            // permission prompt.
                            if (DialogStateUtil.hasRecordPermission(this)) {
                                findSoundSwitch()?.setCheckedNoEvent(true)
                            }
                            requestRecord()
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Only GuaranteeEntry items with itemId CONTACT or INSURE act; for example, a CONTACT entry
     * whose buttonLabel equals configuredLabel opens contacts and reports url "" with tools_status
     * 1.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position)
        when (item) {
            is GuaranteeEntry -> {
                when (item.itemId) {
                    "CONTACT" -> {
                        openEmergencyContact(item)
                        sendToolsClickEvent(
                            item.itemName,
                            "",
                            if (TextUtils.equals(
                                    configuredLabel,
                                    item.buttonLabel
                                )
                            ) 1 else 0
                        )
                    }
                    "INSURE" -> {
                        openInsureUrl(item.url, item)
                        sendToolsClickEvent(
                            item.itemName,
                            item.url,
                            if (TextUtils.equals(
                                    effectiveLabel,
                                    item.buttonLabel
                                )
                            ) 1 else 0
                        )
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * There are three outcomes: a null status unchecks the switch, soundAuthStatus "1" goes
     * straight to requestRecord, and any other value opens the authorization screen and unchecks
     * the switch until handleActivityResult re-checks it.
     */
    private fun onRecordStatusResult(result: GetRecordStatusResult?) {
        context ?: return

        if (result == null) {
            findSoundSwitch()?.setCheckedNoEvent(false)
        } else if (result.soundAuthStatus == "1") {
            requestRecord()
        } else {
            // The listener forwards the screen's result into handleActivityResult, so an accepted
            // authorization continues into requestRecord.
            RecordLauncher.launchRecordAuth(
                context!!, 3,
                "1003", userType!!, orderGuid, orderStatus, object : RecordLauncher.NavigationListener {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    handleActivityResult(requestCode, resultCode, data)
                }

                override fun onArrival() {}

                override fun onLost() {}
            })
            findSoundSwitch()?.setCheckedNoEvent(false)
        }
    }

    private fun onGuaranteeResult() {
        bindGuaranteeData()
    }

    /**
     * When isLoading is true, success checks the switch and starts recording, and failure unchecks
     * it. When isLoading is false, failure keeps the switch on; success with permission denied
     * unchecks it and stops recording; otherwise the switch stays on and the state message, or a
     * default text, is shown.
     */
    private fun onUiStateChanged(state: SafeGuaranteeVm.UiState) {
        if (state.isLoading()) {
            if (state.isSuccess()) {
                findSoundSwitch()?.setCheckedNoEvent(true)
                startRecord()
            } else {
                findSoundSwitch()?.setCheckedNoEvent(false)
            }
        } else {
            if (!state.isSuccess()) {
                findSoundSwitch()?.setCheckedNoEvent(true)
            } else if (state.isPermissionDenied()) {
                findSoundSwitch()?.setCheckedNoEvent(false)
                context?.run { AudioRecordManager.stopRecord(this) }
            } else {
                findSoundSwitch()?.setCheckedNoEvent(true)
                context?.run {
                    HMUIToast.toastLong(this, state.message() ?: getString(R.string.sc_record_status_detail_can_not_stop))
                }
            }
        }
    }

    private fun openEmergencyContact(guaranteeEntry: GuaranteeEntry) {
        // Without a user token the login route opens instead and no refresh is requested.
        if (!hasUserToken()) {
            Router
                    .createPathRequest(context, "/user/login")
                    .start()
            return
        }
        try {
            context?.run {
                val intent = Intent().apply {
                    // The activity is addressed by its class name string, so renaming or moving
                    // that class breaks this launch without a compile error.
                    setClassName(
                            context!!,
                            "com.cytavel.middle.securitycenter.activity.EmergencyContactActivity"
                    )
                }
                startActivity(intent)
            }
            // Set outside the context block, so a refresh is requested whenever no exception was
            // thrown, even if no context was available.
            viewModel.needRefresh.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openInsureUrl(url: String?, guaranteeEntry: GuaranteeEntry) {
        // A null url does nothing, not even the refresh flag; a non-null url is trimmed before
        // routing.
        url?.run {
            val param = trim()
            UrlRouter.from(context).url(param).start()
            viewModel.needRefresh.value = true
        }
    }

    /**
     * Used for both item clicks and the sound switch, with url "" for CONTACT and SOUND_RECORD and
     * status 1 or 0 as derived by the caller.
     */
    private fun sendToolsClickEvent(title: String?, url: String?, status: Int) {
        val clickButtonEvent = ClickButtonEvent(
                "risk",
                "Risk_safetytools",
                "RISK_SAFETYTOOLS_CLICK"
        ).apply {
            putBusinessInfo("click_from", 1)
            putBusinessInfo("pax_journey_guid", orderGuid)
            putBusinessInfo("buttontitle", title)
            putBusinessInfo("jumpUrl", url)
            putBusinessInfo("tools_status", status)
        }
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    /**
     * Called with "1" from the permission dialog's positive button and "2" from its negative one.
     */
    private fun trackFloatClick(name: String?) {
        val clickButtonEvent = ClickButtonEvent(
                "risk",
                "Risk_safetytools",
                "risk_safetytools_Float"
        ).apply {
            putBusinessInfo("click_from", 1)
            putBusinessInfo("pax_journey_guid", orderGuid)
            putBusinessInfo("buttonname", name)
        }
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    /**
     * Opens the permission settings screen; on coming back, recording is requested only if the
     * record permission is now granted, so returning without granting leaves the switch off.
     */
    private fun onPermissionRequest(view: View) {
        AndPermission.with(activity)
                .runtime()
                .setting()
                .onComeback {
                    if (DialogStateUtil.hasRecordPermission(this)) {
                        requestRecord()
                    }
                }
                .start()
        trackFloatClick("1")
    }

    private fun onPermissionCancel(view: View) {
        trackFloatClick("2")
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun initListeners() {
        AudioRecordManager.registerListener(this)
        topAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        // Only SOUND_RECORD reacts. Turning it on queries the status, whose answer reaches
        // onRecordStatusResult through the recordStatus observer; turning it off requests the
        // switch directly. Both report status 1 or 0.
        topAdapter.setCheckedListener { item, isChecked, _ ->
            if (item.itemId == "SOUND_RECORD") {
                if (isChecked) {
                    viewModel.queryRecordStatus()
                } else {
                    orderGuid?.run {
                        viewModel.switchRecord(this, false)
                    }
                }
                sendToolsClickEvent(item.itemName, "", if (isChecked) 1 else 0)
            }
        }
        topAdapter.setPermissionCallback {
            viewModel.reportNoPermission(orderGuid)
        }
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener { onCloseClick(it) }
    }

    private fun observeData() {
        // The observers use the fragment as owner, so updates are delivered only while it is
        // started and stop when it is destroyed.
        viewModel.guaranteeData.observe(this, Observer { onGuaranteeResult() })
        viewModel.recordStatus.observe(this, Observer { result -> onRecordStatusResult(result) })
        viewModel.recordState.observe(this, Observer { state -> onUiStateChanged(state) })
    }

    /**
     * A null guaranteeData leaves the titles and both lists unchanged.
     */
    private fun bindGuaranteeData() {
        val result = viewModel.guaranteeData.value
        result?.run {
            requireView().findViewById<TextView>(R.id.tv_tips_title).text = guaranteeTitle
            topAdapter.setNewData(guaranteeItem)
            requireView().findViewById<TextView>(R.id.tv_tips).text = safeTipTitle
            tipsAdapter.setNewData(safeTips)
        }
    }

    /**
     * With permission, the view model is asked to turn recording on and the outcome arrives
     * through recordState. Without it, the missing permission is reported, the switch is unchecked
     * and the prompt is shown.
     */
    private fun requestRecord() {
        if (TextUtils.isEmpty(orderGuid)) {
            return
        }
        if (DialogStateUtil.hasRecordPermission(this)) {
            viewModel.switchRecord(orderGuid!!, true)
        } else {
            viewModel.reportNoPermission(orderGuid)
            findSoundSwitch()?.setCheckedNoEvent(false)
            showPermissionDialog()
        }
    }

    /**
     * Reached from onUiStateChanged; if any order value is missing, it logs, unchecks the switch
     * and starts nothing.
     */
    private fun startRecord() {
        if (TextUtils.isEmpty(orderGuid) || orderStatus == null || userType == null) {
            Logger2.warn("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            findSoundSwitch()?.setCheckedNoEvent(false)
            return
        }
        context?.run {
            // Uses the same "1003" code that onRecordStatusResult passes to launchRecordAuth.
            AudioRecordManager.startRecord(this, AudioIntent(orderGuid!!, driverOrderGuid, orderStatus!!, userType!!, "1003"))
        }
    }

    private fun showPermissionDialog() {
        showDialog(
                title = getString(R.string.sc_record_tips_title),
                message = getString(R.string.sc_record_tips_content),
                leftBtnText = getString(R.string.sc_record_audio_permission_negative),
                rightBtnText = getString(R.string.sc_record_audio_permission_positive),
                isCanceledOnTouchOutside = true,
                listener = View.OnClickListener { onPermissionCancel(it) },
                rightListener = View.OnClickListener { onPermissionRequest(it) }
        )
    }

    /**
     * Redraws every SOUND_RECORD row. If AudioRecordManager reports no order, another order or no
     * start time, the chronometer stops and shows the none text. Otherwise its base becomes the
     * start time, so it counts from there, for example, a base of 1000 shows the time since 1000.
     * Rows whose views are not found are skipped through the safe calls.
     */
    private fun refreshRecordTimers() {
        val response = viewModel.guaranteeData.value
        response ?: return
        response.guaranteeItem ?: return
        if (response.guaranteeItem!!.isEmpty()) {
            return
        }
        response.guaranteeItem!!.forEachIndexed { position, item ->
            if (item.itemId == "SOUND_RECORD") {
                val sw = topAdapter.getViewByPosition(
                        view?.findViewById(R.id.rv_contacts),
                        position,
                        R.id.sc_audio
                )
                val switch = sw as? SwitchButton
                val cr = topAdapter.getViewByPosition(
                        view?.findViewById(R.id.rv_contacts),
                        position,
                        R.id.tv_timer_counter
                )
                val chronometer = cr as? Chronometer
                val time = AudioRecordManager.recordStartTime()
                val orderId = AudioRecordManager.recordingOrderGuid()
                // Both an empty id and a mismatch with orderGuid count as not recording for this
                // dialog's order.
                if (TextUtils.isEmpty(orderId) || orderId != orderGuid || time == null) {
                    chronometer?.stop()
                    chronometer?.text = getString(R.string.sc_sg_item_record_none)
                    switch?.setCheckedImmediatelyNoEvent(false)
                } else {
                    chronometer?.setOnChronometerTickListener(ElapsedTimeFormatter())
                    chronometer?.base = time
                    chronometer?.start()
                    switch?.setCheckedImmediatelyNoEvent(true)
                }
            }
        }
    }

    /**
     * Returns null when there is no data, the list is empty, no SOUND_RECORD entry exists, or that
     * row's view is not currently bound.
     */
    private fun findSoundSwitch(): SwitchButton? {
        val response = viewModel.guaranteeData.value
        response?.run {
            guaranteeItem ?: return null
            if (guaranteeItem!!.isEmpty()) {
                return null
            }
            guaranteeItem?.forEachIndexed { position, item ->
                if (item.itemId == "SOUND_RECORD") {
                    val view = topAdapter.getViewByPosition(
                            this@SCTripSafeGuaranteeDialog.view?.findViewById(R.id.rv_contacts),
                            position,
                            R.id.sc_audio
                    )
                    // This return exits findSoundSwitch itself from inside the inline
                    // forEachIndexed, so the first SOUND_RECORD entry wins.
                    return view as? SwitchButton
                }
            }
        }
        return null
    }

    /**
     * Sent from onCreate with the same page ids and fields as trackPageViewOut, bracketing the
     * dialog's lifetime.
     */
    private fun trackPageView() {
        val pageViewEvent = PageViewEvent("risk", "Risk_safetytools")
        pageViewEvent.putBusinessInfo("pax_journey_guid", orderGuid)
        pageViewEvent.putBusinessInfo(
                "click_from",
                1
        )
        UbtTracker.getInstance().track(pageViewEvent)
    }

    /**
     * Sent from onDestroy, after the recording listener and view model have been released.
     */
    private fun trackPageViewOut() {
        val event = PageViewOutEvent("risk", "Risk_safetytools").apply {
            putBusinessInfo("pax_journey_guid", orderGuid)
            putBusinessInfo(
                    "click_from",
                    1
            )
        }
        UbtTracker.getInstance().track(event)
    }
}
