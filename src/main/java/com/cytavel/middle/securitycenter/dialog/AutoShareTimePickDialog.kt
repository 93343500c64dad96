/*
 * Lets the user pick an auto-share time window on three wheels: a start hour, a fixed divider and
 * an end hour. newInstance puts the initial times into the arguments bundle, and missing values
 * default to 00:00. Those times set both the wheel positions and the startTime and endTime fields.
 * Each wheel selection overwrites its field, and confirm passes the pair to onTimeSelected before
 * dismissing. The all-day label, or equal start and end times, are sent as 00:00 to 24:00.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.adapter.ListWheelAdapter
import com.cytavel.ui.view.ext.invisible
import com.cytavel.ui.view.ext.visible
import kotlinx.android.synthetic.main.security_dialog_auto_share_time_pick.*

class AutoShareTimePickDialog : SCBaseDialog() {

    // The caller sets this after newInstance. If it is left null, confirm only dismisses the
    // dialog and reports nothing.
    var onTimeSelected : ((startTime : String, endTime : String) -> Unit)? = null

    // These hold the selection as the exact list strings, so indexOf can match them back to wheel
    // positions and confirm can compare them.
    private var startTime = ""
    private var endTime = ""

    override fun getLayoutId() = R.layout.security_dialog_auto_share_time_pick

    override val isBottomSheet = true

    override fun getTheme() = R.style.SecurityCenterDialogTheme

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = arguments?.getString(ARG_START_TIME) ?: "00:00"
        endTime = arguments?.getString(ARG_END_TIME) ?: "00:00"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The start list is the shared hour array with the all-day label appended as its last
        // item, and onStartItemSelected relies on that position.
        val startHours = arrayListOf<String>().apply {
            activity.resources.getStringArray(R.array.sc_auto_share_hour).forEach {
                add(it)
            }
            add("全天开启")
        }

        val divider = arrayListOf<String>().apply { add("到") }

        // The end list reuses the same hours but ends with 24:00, so an end at the close of the
        // day can be chosen.
        val endHours = arrayListOf<String>().apply {
            activity.resources.getStringArray(R.array.sc_auto_share_hour).forEach {
                add(it)
            }
            add("24:00")
        }

        // Positions are found by string equality, so the passed times must match the array
        // entries' formatting exactly.
        val currentStartIndex = startHours.indexOf(startTime)
        val currentEndIndex = endHours.indexOf(endTime)

        startTime_WV.setTextSize(17f)
        middleWheel.setTextSize(17f)
        endWheel.setTextSize(17f)

        startTime_WV.setLineSpacingMultiplier(2.2f)
        middleWheel.setLineSpacingMultiplier(2.2f)
        endWheel.setLineSpacingMultiplier(2.2f)

        startTime_WV.setCyclic(false)
        middleWheel.setCyclic(false)
        endWheel.setCyclic(false)

        startTime_WV.adapter = ListWheelAdapter(startHours)
        middleWheel.adapter = ListWheelAdapter(divider)
        endWheel.adapter = ListWheelAdapter(endHours)

        // Only the two time wheels are moved to the stored times; the one-item divider wheel keeps
        // its default position.
        startTime_WV.currentItem = currentStartIndex
        endWheel.currentItem = currentEndIndex

        startTime_WV.setOnItemSelectedListener {
            onStartItemSelected(startHours, it)
        }

        endWheel.setOnItemSelectedListener {
            onEndItemSelected(endHours, it)
        }

        bindClickListeners()
    }

    private fun onStartItemSelected(list: MutableList<String>, index: Int) {
        // The last start item is the all-day option, which needs no end time
        middleWheel?.also {
            // For example, with 24 hour entries the list has 25 items, and only index 24 hides the
            // divider and end wheel.
            if (index == list.size - 1) {
                it.invisible()
                endWheel.invisible()
            } else {
                it.visible()
                endWheel.visible()
            }

        }
        startTime = list[index]
    }

    private fun onEndItemSelected(list: MutableList<String>, index: Int) {
        endTime = list[index]
    }

    private fun onConfirmClick(view: View?) {
        // Equal times, such as 08:00 to 08:00, also count as all day. Any other pair, even one
        // whose end comes before its start, is passed unchanged.
        if (startTime == "全天开启" || startTime == endTime) {
            onTimeSelected?.invoke("00:00", "24:00")
        } else {
            onTimeSelected?.invoke(startTime, endTime)
        }
        dismiss()
    }


    private fun onCancelClick(view: View?) {
        dismiss()
    }

    private fun bindClickListeners() {
        confirm_TV.setOnClickListener {
            onConfirmClick(it)
        }

        dialogClose_IV.setOnClickListener {
            onCancelClick(it)
        }
    }

    companion object Factory {

        private const val ARG_START_TIME = "start_time"
        private const val ARG_END_TIME = "end_time"

        fun newInstance(startTime : String, endTime : String): AutoShareTimePickDialog {
            return AutoShareTimePickDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_START_TIME, startTime)
                    putString(ARG_END_TIME, endTime)
                }
            }
        }
    }

}
