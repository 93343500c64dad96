/*
 * Shows and edits two automatic-sharing settings, cross and inner, each with an on/off switch and
 * a time window. getExtendValue reads the journey type, asks AutoShareVm to load the current
 * settings, and then wires the click handlers and LiveData observers. Loaded settings are copied
 * into shareInfo and drawn without firing the switch listeners. Each toggle or time pick sends a
 * save, and each successful save reloads the settings, so the screen shows what was reloaded
 * rather than local edits. Turning a switch on also needs a non-empty emergency contact list,
 * which is refreshed on every resume.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.vm.AutoShareVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import kotlinx.android.synthetic.main.security_activity_autoshare_setting.*
import org.jetbrains.anko.internals.AnkoInternals

class AutoShareSettingActivity : BaseBackActivity() {
    private val emergencyContactVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }
    private val autoShareVm by lazy {
        ViewModelProviders.of(this).get(AutoShareVm::class.java)
    }
    /**
     * Falls back to 4 when the launching intent carries no journey type extra.
     */
    private var journeyType: Int = 4
    private var hasEmergencyContacts: Boolean = false
    /**
     * Placeholder windows used until the first load; bindShareInfo replaces the whole object.
     */
    private var shareInfo = AutoShareInfoResult(
        crossStartTime = "00:00",
        crossEndTime = "24:00",
        innerStartTime = "21:00",
        innerEndTime = "06:00"
    )
    override fun getExtendValue() {
        super.getExtendValue()
        journeyType = intent.getIntExtra(journeyTypeKey, 4)
        // The load starts before the observers are attached at the next lines; LiveData hands its
        // latest value to an observer when it becomes active, so an early result is still
        // delivered.
        autoShareVm.loadAutoShareInfo(journeyType)
        onBindClicks()
        onBindObservers()
    }

    override fun getLayoutId() = R.layout.security_activity_autoshare_setting

    private fun onBindObservers() {
        emergencyContactVm.contacts().observe(this, Observer {
            onContactsLoaded(it)
        })

        autoShareVm.saveResult().observe(this, Observer {
            onSaveResult(it)
        })

        autoShareVm.shareInfo().observe(this, Observer {
            onShareInfoLoaded(it)
        })
    }

    /**
     * Only a true result marks the caller's result as OK and reloads; on false nothing is reloaded
     * and the views stay as the user left them.
     */
    private fun onSaveResult(save: Boolean) {
        if (save) {
            setResult(Activity.RESULT_OK)
            autoShareVm.loadAutoShareInfo(journeyType)
        }
    }

    private fun onBindClicks() {
        cbShareInter.setOnCheckedChangeListener { button, b ->
            onInnerSwitchChanged(button, b)
        }
        cbShareCross.setOnCheckedChangeListener { button, b ->
            onCrossSwitchChanged(button, b)
        }
        rlInner.setOnClickListener { showInnerTimePicker(it) }
        rlCross.setOnClickListener { showCrossTimePicker(it) }
    }

    /**
     * Turning on without contacts puts the box back to unchecked without calling this listener
     * again, shows the add-contacts dialog and saves nothing. Turning on uses the stored window,
     * or 00:00–24:00 if either end is empty. Turning off sends status 0 with the stored times, so
     * the window is kept.
     */
    private fun onCrossSwitchChanged(button: CompoundButton, b: Boolean) {
        if (b) {
            if (!hasEmergencyContacts) {
                cbShareCross.setCheckedImmediatelyNoEvent(false)
                val dialog = AddContactsTipsDialog.newInstance()
                dialog.showDialog(supportFragmentManager)
                return
            }
            rlCross.show()
            tvCrossTips.hide()
            val startTime: String
            val endTime: String
            if (shareInfo.crossStartTime.isNotEmpty() && shareInfo.crossEndTime.isNotEmpty()) {
                startTime = shareInfo.crossStartTime
                endTime = shareInfo.crossEndTime
            } else {
                startTime = "00:00"
                endTime = "24:00"
            }
            submitSettings(
                false,
                1, startTime, endTime)
        } else {
            rlCross.hide()
            tvCrossTips.show()
            submitSettings(
                false,
                0, shareInfo.crossStartTime, shareInfo.crossEndTime)
        }
    }

    /**
     * The picker opens on the current window, and a pick is saved as enabled; shareInfo only
     * changes when the reload after a successful save arrives.
     */
    private fun showCrossTimePicker(it: View) {
        val dialog = AutoShareTimePickDialog.newInstance(shareInfo.crossStartTime, shareInfo.crossEndTime)
        dialog.onTimeSelected = { start: String, end: String ->
            submitSettings(false, 1, start, end)
        }
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * Writes the times into the shared shareInfo object and picks the label format. For example,
     * 21:00–06:00 gets the overnight format, and 08:00–18:00 gets the plain one.
     */
    private fun updateCrossTime(start: String, end: String) {
        shareInfo.apply {
            crossStartTime = start
            crossEndTime = end
        }

        if (isOvernight(start, end)) {
            tvShareTimeCross.text = getString(R.string.security_text_format_share_time_overnight, start, end)
        } else {
            tvShareTimeCross.text = getString(R.string.security_text_format_share_time, start, end)
        }
    }


    /**
     * Same flow as the cross switch, but with the inner flag set to true, the 21:00–06:00 fallback
     * and no tips view to toggle.
     */
    private fun onInnerSwitchChanged(button: CompoundButton, b: Boolean) {
        if (b) {
            if (!hasEmergencyContacts) {
                cbShareInter.setCheckedImmediatelyNoEvent(false)
                val dialog = AddContactsTipsDialog.newInstance()
                dialog.showDialog(supportFragmentManager)
                return
            }
            rlInner.show()
            val startTime: String
            val endTime: String
            if (shareInfo.innerStartTime.isNotEmpty() && shareInfo.innerEndTime.isNotEmpty()) {
                startTime = shareInfo.innerStartTime
                endTime = shareInfo.innerEndTime
            } else {
                startTime = "21:00"
                endTime = "06:00"
            }
            submitSettings(
                true,
                1, startTime, endTime)
        } else {
            rlInner.hide()
            submitSettings(
                true,
                0, shareInfo.innerStartTime, shareInfo.innerEndTime)
        }
    }

    /**
     * innerShare picks which setting is saved (true for inner, false for cross), and enable is 1
     * for on or 0 for off.
     */
    private fun submitSettings(innerShare: Boolean, enable: Int, startTime: String, endTime: String) {
        autoShareVm.saveSettings(innerShare, enable, startTime, endTime)
    }

    private fun showInnerTimePicker(it: View) {
        val dialog = AutoShareTimePickDialog.newInstance(shareInfo.innerStartTime, shareInfo.innerEndTime)
        dialog.onTimeSelected = { start: String, end: String ->
            submitSettings(true, 1, start, end)
        }
        dialog.showDialog(supportFragmentManager)
    }

    private fun updateInnerTime(start: String, end: String) {
        shareInfo.apply {
            innerStartTime = start
            innerEndTime = end
        }
        if (isOvernight(start, end)) {
            tvShareTimeInter.text = getString(R.string.security_text_format_share_time_overnight, start, end)
        } else {
            tvShareTimeInter.text = getString(R.string.security_text_format_share_time, start, end)
        }
    }

    /**
     * Compares only the hour before the first colon. 21:00 to 06:00 gives 21 >= 6, so it is
     * overnight. 00:00 to 24:00 gives 0 >= 24, so it is not. Equal hours such as 09:00 to 09:30
     * also count as overnight. A part that is not a number makes toInt throw.
     */
    private fun isOvernight(start: String, end: String): Boolean {
        return start.split(":")[0].toInt() >= end.split(":")[0].toInt()
    }


    override fun useTransparentStatusBar() = true

    /**
     * Refreshing on every resume lets contacts added on another screen unlock the switches when
     * the user comes back.
     */
    override fun onResume() {
        super.onResume()
        emergencyContactVm.refresh()
    }

    private fun onContactsLoaded(contacts: ArrayList<*>) {
        // The flag follows the latest list, so an empty list clears it.
        hasEmergencyContacts = contacts.isNotEmpty()
    }

    private fun onShareInfoLoaded(shareInfo: AutoShareInfoResult) {
        bindShareInfo(shareInfo)
    }

    /**
     * The checked state is set with the no-event setter so that binding does not call the switch
     * listeners and send another save. The time labels are only updated for settings whose status
     * is 1.
     */
    private fun bindShareInfo(shareInfo: AutoShareInfoResult) {
        this.shareInfo = shareInfo
        if (shareInfo.crossStatus == 1) {
            cbShareCross.setCheckedImmediatelyNoEvent(true)
            rlCross.show()
            tvCrossTips.hide()
            updateCrossTime(shareInfo.crossStartTime, shareInfo.crossEndTime)
        } else {
            cbShareCross.setCheckedImmediatelyNoEvent(false)
            rlCross.hide()
            tvCrossTips.show()
        }
        if (shareInfo.innerStatus == 1) {
            cbShareInter.setCheckedImmediatelyNoEvent(true)
            rlInner.show()
            updateInnerTime(shareInfo.innerStartTime, shareInfo.innerEndTime)
        } else {
            rlInner.hide()
            cbShareInter.setCheckedImmediatelyNoEvent(false)
        }
    }

    companion object {
        /**
         * The same key is written by both start helpers and read in getExtendValue.
         */
        const val journeyTypeKey = "journey_type"

        fun start(
            context: Context,
            journeyType: Int
        ) {
            AnkoInternals.internalStartActivity(
                context,
                AutoShareSettingActivity::class.java,
                arrayOf(journeyTypeKey to journeyType)
            )
        }

        /**
         * requestCode defaults to 0. The caller gets RESULT_OK once at least one save has
         * succeeded on this screen.
         */
        fun startForResult(
            activity: Activity,
            requestCode: Int = 0,
            journeyType: Int
        ) {
            AnkoInternals.internalStartActivityForResult(
                activity,
                AutoShareSettingActivity::class.java,
                requestCode,
                arrayOf(journeyTypeKey to journeyType)
            )
        }
    }
}
