/*
 * Renders message-setting groups in a list. Each group row shows its name and a new
 * MessageSettingItemViewV2 for each capsule, set up in "PUSH" mode. Every capsule also sends an
 * exposure event as it is bound.
 */
package com.cytavel.userbundle.business.setting.messagesetting.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.setting.messagesetting.tracking.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageSettingItemViewV2

class MessageSettingAdapter(
    val context: Context
) : BaseQuickAdapter<UserCapsuleMessageSettingsModel, BaseViewHolder>(
    2131493797
) {

    override fun convert(helper: BaseViewHolder?, item: UserCapsuleMessageSettingsModel?) {
        bindGroup(helper, item)
    }

    /**
     * 绑定大组数据
     */
    protected fun bindGroup(helper: BaseViewHolder?, item: UserCapsuleMessageSettingsModel?) {
        val itemView = helper?.itemView ?: return
        val tvGroup = itemView.findViewById<TextView>(2131298355)
        tvGroup.text = item?.groupName
        val llBundle = itemView.findViewById<LinearLayout>(2131298354)
        // Rows are recycled, so the old item views must be cleared first. Otherwise a reused row
        // would also show the previous group's capsules.
        llBundle.removeAllViews()
        item?.capsuleGroup?.forEachIndexed { index, model ->
            val view = MessageSettingItemViewV2(context)
            view.setupData(model, "PUSH")
            // Only the last capsule hides its divider. For example, with 3 capsules, index 2
            // matches size minus 1.
            if (index == (item.capsuleGroup?.size?.minus(1)) ) {
                view.setLineGone()
            }
            MessageSettingTracker.trackPushSettingExpose(model.capsuleKey, model.capsuleTypeStatus)
            llBundle.addView(view)
        }
    }
}
