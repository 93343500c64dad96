/*
 * Fills surprise-task rows and styles the action button by taskProgress: 0 and 1 are go-finish
 * states, 2 is claim-reward and 3 is already claimed, each with its own text colour and
 * background. States 0, 1 and 2 register actionTv through helper.addOnClickListener, so taps reach
 * the adapter's child-click callback rather than a listener in this class. States 1 and 2 show a
 * tip built by formatRemaining that counts down to taskEndDate or pickAwardEndDate; states 0 and 3
 * hide the tip.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest.Builder as ImageOptionsBuilder
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.util.DateFormatUtil2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.visible

/**
 * 惊喜任务
 */
class VipSurpriseTasksAdapter :
    BaseQuickAdapter<SurpriseTasksEntity, BaseViewHolder>(R.layout.userbundle_vip_item_surprise_tasks_layout) {

    override fun convert(helper: BaseViewHolder, item: SurpriseTasksEntity) {
        val itemView = helper.itemView
        //任务图标
        item.taskIcon?.let {
            ImageLoader.load(
                itemView.findViewById<ImageView>(R.id.missionIv),
                ImageOptionsBuilder(it).withScale(Config.SCALE.CIRCLE_CORP).build()
            )
        }
        //任务名称
        itemView.findViewById<TextView>(R.id.nameTv)
            .text = item.taskName
        //任务描述
        itemView.findViewById<TextView>(R.id.descTv)
            .text = item.awardDesc
        //操作按钮
        itemView.findViewById<TextView>(R.id.actionTv)
            .text = item.getActionNameWithDefault()
        // The enabled state comes from isTaskClickable, independently of the taskProgress styling
        // below.
        itemView.findViewById<TextView>(R.id.actionTv).isEnabled =
            item.isTaskClickable
        //任务完成状态，其他取值不做处理
        when (item.taskProgress.toInt()) {
            1 -> {
                //去完成
                itemView.findViewById<TextView>(R.id.actionTv)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.userbundle_pay_btn_color))
                itemView.findViewById<TextView>(R.id.actionTv)
                    .setBackgroundResource(R.drawable.userbundle_vip_surprise_task_go_finish)
                helper.addOnClickListener(R.id.actionTv)
                val remainingTimeTextView =
                    itemView.findViewById<TextView>(R.id.actionTipTv)
                // The tip is made visible and cleared; its text is set only when taskEndDate is
                // non-null.
                remainingTimeTextView.visible()
                remainingTimeTextView.text = ""
                //剩余时间
                item.taskEndDate?.let {
                    itemView.findViewById<TextView>(R.id.actionTipTv)
                        .text =
                        formatRemaining(it.toLong())
                }
            }
            // Unlike state 1, the countdown here runs to pickAwardEndDate instead of taskEndDate.
            2 -> {
                //去领奖
                itemView.findViewById<TextView>(R.id.actionTv)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.userbundle_white))
                itemView.findViewById<TextView>(R.id.actionTv)
                    .setBackgroundResource(R.drawable.userbundle_vip_surprise_task_get_finish)
                helper.addOnClickListener(R.id.actionTv)
                val remainingTimeTextView =
                    itemView.findViewById<TextView>(R.id.actionTipTv)
                // The tip is made visible and cleared as in state 1, so with a null
                // pickAwardEndDate it shows nothing rather than text left from a recycled row.
                remainingTimeTextView.visible()
                remainingTimeTextView.text = ""
                //剩余时间
                item.pickAwardEndDate?.let {
                    itemView.findViewById<TextView>(R.id.actionTipTv)
                        .text =
                        formatRemaining(it.toLong())
                }
            }
            // This state registers no child click, and the tip is hidden.
            3 -> {
                //已领取
                itemView.findViewById<TextView>(R.id.actionTv)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.userbundle_has_finished_task))
                itemView.findViewById<TextView>(R.id.actionTv)
                    .setBackgroundResource(R.drawable.userbundle_vip_surprise_task_has_finish)
                itemView.findViewById<TextView>(R.id.actionTipTv)
                    .gone()
            }
            0 -> {
                //去完成
                itemView.findViewById<TextView>(R.id.actionTv)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.userbundle_white))
                itemView.findViewById<TextView>(R.id.actionTv)
                    .setBackgroundResource(R.drawable.userbundle_vip_surprise_task_go_never)
                helper.addOnClickListener(R.id.actionTv)
                itemView.findViewById<TextView>(R.id.actionTipTv)
                    .gone()
            }
        }

    }

    /**
     * endTime is compared with System.currentTimeMillis, so it is in epoch milliseconds. The
     * result is a fixed expired message once that moment has passed; otherwise it is the remaining
     * whole minutes wrapped as "还剩…失效" with the duration coloured.
     */
    private fun formatRemaining(endTime: Long): SpannableString {
        val currentTimeMillis = System.currentTimeMillis()
        // The comparison is strictly greater, so an end time equal to now still counts as valid
        // and falls through to the minute count.
        return if (currentTimeMillis > endTime) {
            SpannableString("任务已经失效")
        } else {
            // Integer division truncates: 150,000 ms left gives 150 s, then 2 minutes.
            val between = (endTime - currentTimeMillis) / 1000 / 60
            val timeDiffStr =
                DateFormatUtil2.formatMinutes(if (between == 0L) 1 else between)
            val spannableString = SpannableString("还剩${timeDiffStr}失效")
            // The span is placed at the first match of timeDiffStr found by case-sensitive
            // indexOf; SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at its start take the colour
            // but not text inserted at its end.
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext,
                        R.color.userbundle_vip_surprise_task_remaining_time
                    )
                ),
                spannableString.indexOf(timeDiffStr, 0, false),
                spannableString.indexOf(timeDiffStr, 0, false) + timeDiffStr.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString
        }
    }
}
