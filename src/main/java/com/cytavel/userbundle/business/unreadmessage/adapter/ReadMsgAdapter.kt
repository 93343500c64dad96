/*
 * Binds a sectioned list of read messages. Header rows show a section title, and item rows show a
 * message's icon, type, time, title and content. Taps on the row and on the action view go through
 * SafeClickListener to two optional listeners set by the owner, and each listener receives the
 * bound MessagesInfo. Item rows also register swipe callbacks on MessageSwipeMenuLayout and an
 * exposure listener, and both send tracking events through UbtTracker.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.expose.findExposer
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.unreadmessage.layout.MessageSwipeMenuLayout
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.utils.DateCheckUtils

class ReadMsgAdapter(
    layoutResId: Int,
    sectionHeadResId: Int,
    data: MutableList<ReadSection>?
) : BaseSectionQuickAdapter<ReadSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    /**
     * Receives the message when the whole row is tapped; while it is null, row taps do nothing.
     */
    var rowClickListener: OnMessageClickListener? = null
    /**
     * Receives the message when the redirection view is tapped; while it is null, those taps do
     * nothing.
     */
    var actionClickListener: OnMessageClickListener? = null

    override fun convert(helper: BaseViewHolder, item: ReadSection) {
        bindItem(helper, item)
    }

    override fun convertHead(helper: BaseViewHolder, item: ReadSection) {
        bindHeader(helper, item)
    }

    protected open fun bindHeader(helper: BaseViewHolder, item: ReadSection) {
        // In this adapter library the flag passed to setGone means visible, so the notify group
        // shows only on pre-head sections.
        helper.setGone(R.id.group_notify, item.isPreHead)
        helper.setText(R.id.tv_section_header, item.header)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: ReadSection) {
        val msgInfo = item.messagesInfo
        val lastTimeStamp = item.lastTimeStamp

        // messages created after lastTimeStamp get a different background
        val currentMsgTimeStamp = msgInfo.createDate

        // Example: with lastTimeStamp 1000, a createDate of 1500 picks the tinted color, while a
        // createDate of 1000 or less picks white, so equal stamps count as old.
        helper.setBackgroundColor(
            R.id.item_RVL_notification_center,
            mContext.resources.getColor(if (lastTimeStamp < currentMsgTimeStamp) R.color.color_e3e5ed_opacity_10 else R.color.color_ffffff)
        )

        // The arrow shows only when the message carries a link URL.
        helper.setGone(R.id.item_RVL_notification_center_icon_arrow, !TextUtils.isEmpty(msgInfo.msgLinkUrl))
        helper.setText(R.id.item_RVL_notification_center_name, msgInfo.typeName)
        helper.setText(
            R.id.item_RVL_notification_center_time,
            DateCheckUtils.formatTime(mContext, msgInfo.createDate)
        )
        helper.setText(R.id.item_RVL_notification_center_title, msgInfo.msgTitle)
        helper.setText(R.id.item_RVL_notification_center_context, msgInfo.msgContent)
        helper.addOnClickListener(R.id.item_RVL_notification_center)
        helper.addOnClickListener(R.id.v_message_redirection)

        // Loads the icon center-cropped, with a color placeholder while loading and no fade
        // animation.
        Glide
            .with(mContext)
            .load(msgInfo.iconUrl)
            .transform(CenterCrop(mContext))
            .placeholder(R.color.default_img_message)
            .dontAnimate()
            .into(helper.getView<View>(R.id.item_RVL_notification_center_img) as ImageView)

        // Row taps reach rowClickListener through SafeClickListener's onNoDoubleClick.
        helper.getView<View>(R.id.item_RVL_notification_center).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                rowClickListener?.onClick(msgInfo)
            }
        })

        helper.getView<View>(R.id.v_message_redirection).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                actionClickListener?.onClick(msgInfo)
            }
        })

        // Swipe tracking works only when the row's root view is a MessageSwipeMenuLayout; any
        // other root view fails the cast, the exception is swallowed, and the row gets no swipe
        // callbacks.
        try {
            (helper.itemView as MessageSwipeMenuLayout).apply {
                // Swipe callbacks are set only when the message has an id, and both events capture
                // that id.
                msgInfo?.msgId?.let { msgId ->
                    this.setDeleteExpose(object : MessageSwipeMenuLayout.SwipeExposeCallback {
                        override fun onExpose() {
                            reportMessageDeletion(msgId)
                        }
                    })
                    this.setLeftScrollExpose(object : MessageSwipeMenuLayout.SwipeExposeCallback {
                        override fun onExpose() {
                            reportLeftSlide(msgId)
                        }
                    })
                }
            }
        } catch (e: Exception) {
        }

        // When findExposer returns null, this row sends no exposure event; otherwise each exposure
        // tracks the message id together with a fixed tab label.
        val exposer = helper.itemView.findExposer()
        exposer?.setExposeListener {
            UbtTracker.getInstance().track(ExposeEvent(
                    "platform",
                    "APP_消息中心页",
                    "platform_app_msgcenter_im",
                    "platform_app_msgcenter_im",
                    1).apply {
                    putBusinessInfo(
                        "msgid",
                        item.messagesInfo?.msgId
                    )
                    putBusinessInfo(
                        "msgtab",
                        "服务通知"
                    )
                })
        }
    }


    /**
     * Sends an exposure event when a swiped row's delete action becomes visible; msgId may be
     * null.
     */
    fun reportMessageDeletion(msgId: String?) {
        UbtTracker.getInstance().track(ExposeEvent(
            "platform",
            "APP_消息中心页",
            "platform_message_deletion",
            "platform_message_deletion",
            1).apply { putBusinessInfo("msgid", msgId) })
    }

    /**
     * Sends a click event when a row is slid left.
     */
    fun reportLeftSlide(msgId: String) {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "APP_消息中心页", "platform_left_sliding").apply {
            putBusinessInfo(
                "msgid",
                msgId
            )
        })
    }

    /**
     * Shared by row taps and action taps; it receives the message bound to the tapped row.
     */
    interface OnMessageClickListener {
        fun onClick(messagesInfo: MessagesInfo)
    }
}
