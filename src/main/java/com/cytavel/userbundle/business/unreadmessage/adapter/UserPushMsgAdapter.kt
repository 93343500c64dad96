/*
 * Binds activity messages in two layouts, item type 1 without an image and type 2 with one. Each
 * row shows title, content, time, signer name and icon, plus a bottom bar only when a redirect URL
 * exists. When a row is exposed, the adapter stamps the item with the exposure time, queues it and
 * sends a tracking event, and swipe callbacks report deletions and left slides. Queued items are
 * uploaded through ActivityMsgService on a lazily created coroutine scope, and flushPendingExpose
 * can also be called from outside to send whatever remains in the queue.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.expose.findExposer
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.unreadmessage.layout.MessageSwipeMenuLayout
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.utils.DateCheckUtils
import kotlinx.coroutines.launch

class UserPushMsgAdapter(
    var context: Context,
    data: MutableList<ActivityMsgInfo>?
) : BaseMultiItemQuickAdapter<ActivityMsgInfo, BaseViewHolder>(data) {

    /**
     * Holds items that were exposed but not yet uploaded; each flush copies this list and then
     * empties it.
     */
    var pendingMsgs = ArrayList<ActivityMsgInfo>()
    /**
     * Created on first access, which happens only inside a flush that has queued items.
     */
    private val uploadScope by lazy {
        CoroutineScopeHolder()
    }

    /**
     * The multi-item base adapter picks one of these layouts from the type each item reports, 1 or
     * 2.
     */
    init {
        addItemType(1, R.layout.c_item_auth_activity_msg_non_img)
        addItemType(2, R.layout.c_item_auth_activity_msg_with_img)
    }

    // queued exposures are uploaded in batches of 4, or once every item has been exposed
    private fun addPending(info:ActivityMsgInfo?){
        info?.let {
            pendingMsgs.add(it)
            // Example: with 10 items, the fourth queued exposure flushes; with 3 items, the third
            // does, because the queue then equals the list size. The queue empties after each
            // flush, so the count covers only exposures since the last upload.
            if (pendingMsgs.size >= 4 || pendingMsgs.size == data.size) {
                flushPendingExpose()
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: ActivityMsgInfo) {
        bindItem(helper, item)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: ActivityMsgInfo) {
        helper.getView<TextView>(R.id.tv_item_title).text = item.title
        helper.getView<TextView>(R.id.tv_item_content).text = item.content
        helper.getView<TextView>(R.id.tv_item_time).text = DateCheckUtils.formatTime(mContext,item.timestamp)
        helper.getView<TextView>(R.id.tv_sign_name).text = CollectionUtils2.format(item.signName)
        helper.addOnClickListener(R.id.sl_item_ll)
        helper.addOnClickListener(R.id.delete_tv)
        // Placeholder and error use the same color, so a missing or failing icon shows a flat
        // color.
        Glide.with(mContext)
            .load(item.signIconUrl)
            .placeholder(R.color.default_auth_activity_msg_icon)
            .error(R.color.default_auth_activity_msg_icon)
            .into(helper.getView<ImageView>(R.id.iv_sign_icon))
        // The bottom bar shows only when the item has a redirect URL.
        helper.getView<LinearLayout>(R.id.ll_item_bottom_bar)
            .visibility = if(TextUtils.isEmpty(item.redirectUrl)) View.GONE else View.VISIBLE

        val exposer = helper.itemView.findExposer()
        exposer?.setExposeListener {
            // exposure time in seconds, queued for upload
            item.actionTime = System.currentTimeMillis() / 1000
            // addPending may start an upload here, before the tracking event below is sent.
            addPending(item)

            UbtTracker.getInstance().track(ExposeEvent(
                "platform",
                "APP_消息中心页",
                "platform_app_msgcenter_im",
                "platform_app_msgcenter_im",
                1).apply {
                putBusinessInfo(
                    "msgid",
                    item.msgId
                )
                putBusinessInfo(
                    "msgtab",
                    "活动"
                )
            })
        }

        // Swipe tracking needs the root view to be a MessageSwipeMenuLayout; if the cast fails,
        // the exception is caught and the row keeps no swipe callbacks.
        try {
            (helper.itemView as MessageSwipeMenuLayout).apply {
                // msgId is read once at bind time, and both callbacks capture it.
                val msgId = item.msgId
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
        } catch (e: Exception) {
        }
    }

    /**
     * Sends an exposure event when a swiped row's delete action becomes visible.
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
     * Uploads the queued exposures in the background and clears the queue.
     */
    fun flushPendingExpose(){
        // The snapshot is taken before clearing, so the request keeps its own list and any later
        // exposures go into the next batch.
        val args = pendingMsgs.toList()
        pendingMsgs.clear()
        if(args.isNotEmpty()){
            uploadScope.launch {
                // The response is awaited but not inspected, and items already taken off the queue
                // are not queued again if the upload fails.
                ServiceLocator.factory.getService(ActivityMsgService::class.java).uploadActivityMsgExpose(MsgUploadExposeRequest(args)).awaitHiResponse()
            }
        }
    }
}
