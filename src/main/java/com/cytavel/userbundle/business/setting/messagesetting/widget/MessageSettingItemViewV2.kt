/*
 * Shows one message-setting row with a title, a description and a switch bound to a
 * CapsuleMessageSettingsModel. setupData stores the model and the push method, then refreshes the
 * views from it. Flipping the switch writes the new state into that same model object, so the
 * caller sees the change. Switch changes are reported to MessageSettingTracker, except the first
 * checked-change event after construction.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.tracking.MessageSettingTracker

class MessageSettingItemViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var switchButton: SwitchButton? = null
    private var lineView: View? = null
    /**
     * Shared with the caller; the switch listener changes it in place.
     */
    private var item: CapsuleMessageSettingsModel? = null
    /**
     * Only "TOAST" and "PUSH" produce a tracking call; any other value tracks nothing.
     */
    private var messagePushMethod: String = ""
    /**
     * Cleared by the first checked-change event of this view, whatever caused it, and that one
     * event goes untracked; it is never set back to true.
     */
    private var isFirstFlag: Boolean = true
    init {
        setupView(context)
    }

    /**
     * 轨迹埋点信息
     */
    private fun clickTracks() {
        // Runs after the model update, so capsuleTypeStatus is already the new state, and a null
        // item sends empty strings.
        if ("TOAST" == messagePushMethod) {
            MessageSettingTracker.trackSettingClick(item?.capsuleKey.orEmpty(), item?.capsuleTypeStatus.orEmpty())
        } else if ("PUSH" == messagePushMethod) {
            MessageSettingTracker.trackPushSettingClick(item?.capsuleKey.orEmpty(), item?.capsuleTypeStatus.orEmpty())
        }

    }

    private fun refreshData() {
        titleTv?.text = item?.capsuleKeyName
        contentTv?.text = item?.capsuleDesc
        // A null item or a status that is not open leaves the switch unchecked.
        switchButton?.setChecked(item?.isStatusOpen() == true)
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.business_setting_v2_item_setting_msg_item, this, true)
        titleTv = findViewById(R.id.messageSettingItemTitleTv)
        contentTv = findViewById(R.id.messageSettingItemContentTv)
        switchButton = findViewById(R.id.messageSettingItemSwitch)
        lineView = findViewById(R.id.messageSettingItemLine)

        switchButton?.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    item?.setStatusOpen()

                } else {
                    item?.setStatusClose()
                }
                // The model is updated even on the untracked first event.
                if (!isFirstFlag) {
                    clickTracks()
                } else {
                    isFirstFlag = false
                }
            }
        }
    }



    /**
     * Hides the divider, and nothing here makes it visible again.
     */
    fun setLineGone() {
        lineView?.visibility = View.GONE
    }

    /**
     * A null item leaves both texts empty and the switch unchecked.
     */
    fun setupData(item: CapsuleMessageSettingsModel? , messagePushMethod: String) {
        this.item = item
        this.messagePushMethod = messagePushMethod
        refreshData()
    }

}
