/*
 * Fills growth-task rows with a circle-cropped icon, a name, an award description, an optional
 * completed/needed progress text and an action button. convert runs for every bound row, so each
 * branch sets the progress view's visibility and text, and the button is rebuilt from the current
 * item. A button click goes to onActionClick, which first records a click event carrying the
 * task's actionName and then routes to androidActionUrl when it is non-null.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest.Builder as ImageOptionsBuilder
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.visible

/**
 * 成长任务
 */
class VipDailyTasksAdapter :
    BaseQuickAdapter<DailyTasksEntity, BaseViewHolder>(R.layout.userbundle_vip_item_daily_tasks_layout) {

    override fun convert(helper: BaseViewHolder, item: DailyTasksEntity) {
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
        //任务进度
        if (item.isShowProgress) {
            val progressTextView =
                itemView.findViewById<TextView>(R.id.progressTv)
            progressTextView.visible()
            // For example, completeNum 2 and needNum 5 give "2/5". The span below colours the
            // completed count.
            val progressText = SpannableString("${item.completeNum}/${item.needNum}")
            // With completeNum 12 and needNum 20 the text is "12/20" and the span runs from 0 to
            // 2; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the
            // colour.
            progressText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext,
                        R.color.userbundle_vip_desc_color
                    )
                ),
                0,
                "${item.completeNum}".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.findViewById<TextView>(R.id.progressTv)
                .text =
                progressText
        } else {
            // Hiding and clearing the view keeps a recycled row from showing the progress of a
            // task bound to it before.
            itemView.findViewById<TextView>(R.id.progressTv)
                .gone()
            itemView.findViewById<TextView>(R.id.progressTv)
                .text =
                ""
        }
        //操作按钮
        itemView.findViewById<TextView>(R.id.actionTv)
            .text =
            item.getActionNameWithDefault()
        // A disabled TextView does not fire its click listener, so non-clickable tasks neither
        // track nor navigate even though the listener below is still set.
        itemView.findViewById<TextView>(R.id.actionTv).isEnabled =
            item.isTaskClickable
        itemView.findViewById<TextView>(R.id.actionTv)
            .setOnClickListener { onActionClick(item, it) }
    }

    private fun onActionClick(item: DailyTasksEntity, view: View) {
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "平台", "APP_我的_会员中心首页新", "APP_我的_会员中心首页新_成长任务去完成"
            ).apply {
                putBusinessInfo("任务类型", item.actionName)
            }
        )
        // The click is tracked even when no route URL exists; only navigation is skipped.
        item.androidActionUrl?.let {
            UrlRouter.from(view.context).url(it).start()
        }
    }
}
