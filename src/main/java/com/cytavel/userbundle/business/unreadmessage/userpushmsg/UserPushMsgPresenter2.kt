/*
 * Shows the user's activity messages: on creation it draws a per-user copy cached in shared
 * preferences, then fetches the newest page from ActivityMsgService and pages older ones on
 * demand. A refresh puts fresh messages in front of the cached ones, keeps 20 and writes them
 * back, and applyMsgData and bindMsgList hand the list to the view and move the
 * firstMsgId/lastMsgId cursors. markOldMsgTitle uses lastReadTimestamp and the shared
 * hasShownOldMsgTitle flag to place one history marker, and a refresh resets that flag. Clicks and
 * deletions go to tracking, the server and the cache, and message observers are notified as each
 * load ends.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager
import com.cytavel.userbundle.business.unreadmessage.message.MessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserverRegistry
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.DeleteActivityMsgClickRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadClickExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.UserPushMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Uses coroutine and context from BasePresenter2; every result, success or failure, is reported
 * back through view.
 */
class UserPushMsgPresenter2(context: Context, val view: UserPushMsgPresenter.UserPushMsgView) : BasePresenter2(context, view),
    UserPushMsgPresenter {
    /**
     * Part of the cache key "sp_push_cache" + userId, so each account has its own cache; it is
     * re-read from AccountManager before most cache reads, while refreshMsgList writes with
     * whatever value was last read.
     */
    private var userId = ""

    //第一条消息的msgId
    private var firstMsgId = ""
    //最后一条消息的msgId
    private var lastMsgId = ""
    //最后一次阅读消息的时间戳
    private var lastReadTimestamp: Long = 0
    //第一次刷新
    private var isFirstRefresh = true
    //标记是否显示过 历史消息 标识
    private var hasShownOldMsgTitle = false
    /**
     * Millis of the last accepted click for isFastClick; starting at 0 lets the first click pass.
     */
    private var lastClickTime: Long = 0
    /**
     * Last list known: set from the cache on restore, replaced after a non-empty refresh and
     * updated on delete; refreshMsgList redraws from it when a fetch fails or brings nothing.
     */
    private var activityMsgData: ActivityMsgData? = null


    /**
     * The cache is restored first so messages, lastReadTimestamp and firstMsgId are in place
     * before the request, which then uses that firstMsgId.
     */
    init {
        restoreFromCache()
        loadMsgList(false)
    }

    override fun handleBundle(bundle: Bundle) {
        val hasNewMsg = bundle.getBoolean(KEY_HAS_NEW_MSG)
        // Ignored until the first load has finished, since that load already fetches the newest
        // messages; a successful response sets lastReadTimestamp again in applyMsgData.
        if (hasNewMsg && !isFirstRefresh) {
            lastReadTimestamp = 0
            loadMsgList(false)
        }
    }

    override fun loadMore() {
        loadMsgList(true)
    }

    private fun loadMsgList(isLoadMore: Boolean) {
        coroutine.launch {
            val service = ServiceLocator.getService(ActivityMsgService::class.java)
            val request = ActivityMsgRequest()
            // Load-more asks for messages after lastMsgId (direction 1), a refresh for those
            // before firstMsgId (direction -1); both cursors start as empty strings.
            if (isLoadMore) {
                request.msgId = lastMsgId
                request.direction = 1
            } else {
                request.msgId = firstMsgId
                request.direction = -1
            }
            val response = service.getActivityMsgList(request).awaitHiResponse()
            if (response.isSuccess) {
                // Refresh merge, e.g. 5 new plus 18 cached gives 23, and the first 20 are kept,
                // dropping the 3 oldest cached ones.
                if (!isLoadMore) {
                    hasShownOldMsgTitle = false
                    response.data?.let {
                        if (!it.msg.isNullOrEmpty()) {
                            userId = AccountManager.getInstance().getAccountInfo().getUserId()
                            val activityMsgInfoList: MutableList<ActivityMsgInfo> =
                                ArrayList()
                            //先将最新的数据添加到前面
                            activityMsgInfoList.addAll(it.msg!!)
                            //再添加之前缓存的数据
                            if (SharedPrefsHelper.getInstance(context)
                                    .contains("sp_push_cache$userId")
                            ) {
                                activityMsgData = JsonUtils2.fromJson(SharedPrefsHelper.getInstance(context)
                                    .getString("sp_push_cache$userId", null), ActivityMsgData::class.java)
                                activityMsgData?.msg?.also { msgs ->
                                    if (msgs.isNotEmpty()) {
                                        activityMsgInfoList.addAll(msgs)
                                    }
                                }
                            }
                            //只存储20条消息
                            val cacheMsg: List<ActivityMsgInfo> =
                                if (activityMsgInfoList.size > 20) activityMsgInfoList.subList(0, 20) else activityMsgInfoList
                            // Writing the trimmed list back into response.data means applyMsgData
                            // below shows the merged list, not just the new page.
                            it.msg = cacheMsg
                            activityMsgData = it
                            SharedPrefsHelper.getInstance(context).putString(
                                "sp_push_cache$userId",
                                JsonUtils2.toJson(it)
                            )
                        }
                    }
                }
                // Load-more pages reach the view as returned and are never cached.
                view.showLoadingView(false)
                applyMsgData(response.data, isLoadMore)
            } else {
                view.showLoadingView(false)
                // A failed refresh redraws from activityMsgData; a failed load-more only stops the
                // load-more spinner.
                refreshMsgList(isLoadMore)
                //刷新消息列表，通知消息中心页刷新
                MessageObserverRegistry.notifyObservers(false)
            }
            // Set after either branch, which enables handleBundle.
            isFirstRefresh = false
        }
    }


    /**
     * Only refresh data updates lastReadTimestamp, so load-more pages are marked against the value
     * from the last refresh; a null or empty list falls back to refreshMsgList.
     */
    private fun applyMsgData(activityMsgData: ActivityMsgData?, isLoadMore: Boolean){
        if (!isLoadMore && activityMsgData != null) {
            lastReadTimestamp = activityMsgData.lastReadTimestamp
        }
        activityMsgData?.msg?.also {
            if (it.isNotEmpty()) {
                bindMsgList(it, isLoadMore)
            } else {
                refreshMsgList(isLoadMore)
            }
        }?:run {
            refreshMsgList(isLoadMore)
        }
        //刷新消息列表，通知消息中心页刷新
        MessageObserverRegistry.notifyObservers(false)
    }
    /**
     * 展示消息列表
     */
    private fun bindMsgList(list: List<ActivityMsgInfo>, isLoadMore: Boolean) {
        // The marker is set before showMessages so the view receives the flagged rows.
        markOldMsgTitle(list, isLoadMore)
        view.showMessages(list.toMutableList(), isLoadMore)

        // Callers pass only non-empty lists, which first() and last() require.
        if (isLoadMore) {
            lastMsgId = CollectionUtils2.toSafeString(list.last().msgId)
        } else {
            firstMsgId = CollectionUtils2.toSafeString(list.first().msgId)
            // A refresh replaces the shown list, so the load-more cursor moves to its last message.
            lastMsgId = CollectionUtils2.toSafeString(list.last().msgId)
        }
    }

    /**
     * Marks the first row with timestamp at or below lastReadTimestamp; e.g. lastRead 1000 and
     * timestamps 1300, 1100, 900, 800 mark the 900 row. The flag carries across load-more pages,
     * so one marker appears until a refresh clears it.
     */
    private fun markOldMsgTitle(msgList: List<ActivityMsgInfo>, isLoadMore: Boolean) {
        if (msgList.isNotEmpty()) {
            if (!hasShownOldMsgTitle) {
                for (activityMsgInfo in msgList) {
                    if (lastReadTimestamp >= activityMsgInfo.timestamp) {
                        activityMsgInfo.hasOldMsgTitle = true
                        hasShownOldMsgTitle = true
                        break
                    }
                }
            }
            // On a refresh, a marker on the first row is cleared, but the flag stays set, so no later
            // row gets one.
            if (!isLoadMore) {
                msgList[0].hasOldMsgTitle = false
            }
        }
    }

    //按发送时间标记推送消息中的历史消息标识
    private fun markOldPushMsgTitle(msgList: List<UserPushMsgInfo>, isLoadMore: Boolean) {
        // Same rule as markOldMsgTitle but keyed on msgSendTime, and it shares hasShownOldMsgTitle
        // with it.
        if (msgList.isNotEmpty()) {
            if (!hasShownOldMsgTitle) {
                for (userPushMsgInfo in msgList) {
                    if (lastReadTimestamp >= userPushMsgInfo.msgSendTime) {
                        userPushMsgInfo.hasOldMsgTitle = true
                        hasShownOldMsgTitle = true
                        break
                    }
                }
            }
            if (!isLoadMore) {
                msgList[0].hasOldMsgTitle = false
            }
        }
    }

    override fun refresh() {
        loadMsgList(false)
        // These run right after the load is launched, without waiting for its result: the unread
        // count and the has-push flag are cleared, then UnreadMessageManager recounts.
        SharedPrefsHelper.getInstance(context).putInt(
            "unReadActivityNums",
            0
        )
        SharedPrefsHelper.getInstance(
            context,
            "sp_user_msg_center"
        )
            .putBoolean(
                "key_sp_user_msg_center_has_user_push_msg",
                false
            )
        UnreadMessageManager.refreshUnreadCount(context)
    }

    /**
     * 用户点击查看详情
     */
    override fun readMessage(activityMsgInfoList: MutableList<ActivityMsgInfo>, position: Int) {
        // isFastClick runs first, so even a click on an empty list starts a new 500 ms window.
        if (isFastClick() || activityMsgInfoList.isNullOrEmpty()) return
        val activityMsgInfo =
            activityMsgInfoList[position] ?: return
        //有跳转地址才进行Url路由
        if (!TextUtils.isEmpty(activityMsgInfo.redirectUrl)) {
            // Routing needs a redirectUrl, but tracking and the read upload happen either way.
            UrlRouter.from(context)
                .setTitle(activityMsgInfo.title)
                .setUrl(activityMsgInfo.redirectUrl)
                .navigate()
        }
        MessageTracker.clickActivityNews(activityMsgInfo)


        //记录点击已读
        val event =
            ClickButtonEvent(
                "platform",
                "APP_消息中心页",
                "platform_app_msgcenter_im"
            )
        event.putBusinessInfo(
            "msgid",
            CollectionUtils2.toSafeString(activityMsgInfo.msgId)
        )
        event.putBusinessInfo("msgtab", "活动")
        UbtTracker.getInstance().track(event)
        //标记本地已读
        activityMsgInfo.actionTime = System.currentTimeMillis() / 1000

        //上报已读到服务器
        uploadClickExpose(activityMsgInfo)
    }

    private fun isFastClick(): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        // Rejected clicks do not move lastClickTime; e.g. accepted at 10000, a click at 10400 is
        // dropped and one at 10501 passes.
        return if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime
            false
        } else {
            true
        }
    }

    /**
     * 删除活动消息
     */
    override fun deleteMessage(activityMsgInfoList: MutableList<ActivityMsgInfo>, position: Int) {
        // Returns when position is at or beyond the list size.
        if (activityMsgInfoList.isNullOrEmpty() || activityMsgInfoList.size <= position) {
            return
        }
        view.showLoading()
        val msgId = activityMsgInfoList[position].msgId
        //删除消息 埋点
        trackDeleteClick(msgId)
        coroutine.launch {
            val service = ServiceLocator.getService(ActivityMsgService::class.java)
            val request = DeleteActivityMsgClickRequest()
            request.msgId = msgId
            val response = service.deleteActivityMsgClick(request).awaitHiResponse()
            if (response.isSuccess) {
                view.hideLoading()
                //删除本地消息的缓存
                removeCachedMsg(msgId)
                //在列表中删除这条消息
                view.removeItem(position)
            } else {
                view.hideLoading()
                view.showMessage("删除失败，请稍后重试")
            }
        }
    }

    /**
     * 删除消息缓存
     */
    private fun removeCachedMsg(msgId: String?) {
        // Removes the first cached entry with a matching msgId; the cache is written back even
        // when nothing matched, while the field is updated only on a match.
        userId = AccountManager.getInstance().getAccountInfo().getUserId()
        if (!SharedPrefsHelper.getInstance(context).contains("sp_push_cache$userId")) return
        val activityMsgData =
            JsonUtils2.fromJson(SharedPrefsHelper.getInstance(context).getString("sp_push_cache$userId", null), ActivityMsgData::class.java)
        activityMsgData?.let {
            val activityMsgInfoList: MutableList<ActivityMsgInfo>? =
                activityMsgData.msg?.toMutableList()
            if (!activityMsgInfoList.isNullOrEmpty()) {
                val targetMsgInfo = activityMsgData.msg!!.firstOrNull { activityMsgInfo ->
                    activityMsgInfo.msgId == msgId
                }
                targetMsgInfo?.let {
                    activityMsgInfoList.remove(targetMsgInfo)
                    activityMsgData.msg = activityMsgInfoList
                    this.activityMsgData = activityMsgData
                }
            }
            //即使缓存的消息列表为null  也要保存一次缓存信息
            SharedPrefsHelper.getInstance(context).putString(
                "sp_push_cache$userId",
                JsonUtils2.toJson(activityMsgData)
            )
        }
    }

    private fun trackDeleteClick(msgId: String?) {
        //记录点击删除
        val event =
            ClickButtonEvent(
                "platform",
                "APP_消息中心页",
                "platform_message_deletion"
            )
        event.putBusinessInfo("msgid", msgId)
        UbtTracker.getInstance().track(event)
    }

    //上报已读到服务器
    private fun uploadClickExpose(activityMsgInfo: ActivityMsgInfo?) {
        activityMsgInfo?.let {
            coroutine.launch {
                val recordMsgList = ArrayList<ActivityMsgInfo>()
                recordMsgList.add(activityMsgInfo)
                val service =
                    ServiceLocator.getService(ActivityMsgService::class.java)
                val request = MsgUploadClickExposeRequest(recordMsgList)
                service.uploadActivityMsgClickExpose(request)
                    .awaitHiResponse()
            }
        }
    }


    /**
     * On refresh, clears old markers, rebinds, which places the marker again from the current
     * lastReadTimestamp, and saves the list with that timestamp; on load-more it only stops
     * loading.
     */
    private fun refreshMsgList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            hasShownOldMsgTitle = false
            activityMsgData?.msg?.also {
                if (it.isNotEmpty()) {
                    //清除已有的历史消息标识
                    for (activityMsgInfo in it) {
                        if (activityMsgInfo.hasOldMsgTitle) {
                            activityMsgInfo.hasOldMsgTitle = false
                        }
                    }
                    bindMsgList(it, isLoadMore)
                    //重新保存一次缓存信息
                    val data = ActivityMsgData().apply {
                        // The label is needed because inside apply a bare lastReadTimestamp would
                        // name the new ActivityMsgData's own field.
                        this.lastReadTimestamp = this@UserPushMsgPresenter2.lastReadTimestamp
                        this.msg = it
                    }
                    SharedPrefsHelper.getInstance(context).putString(
                        "sp_push_cache$userId",
                        JsonUtils2.toJson(data)
                    )
                } else {
                    //如果没有数据，刷新一个空数据
                    view.showMessages(ArrayList(), isLoadMore)
                }
            }?:run{
                //如果没有数据，刷新一个空数据
                view.showMessages(ArrayList(), isLoadMore)
            }
        } else {
            view.stopLoadMore()
        }
    }

    private fun restoreFromCache() {
        userId = AccountManager.getInstance().getAccountInfo().getUserId()
        // With no cache or an unreadable one, the loading view stays until loadMsgList hides it.
        if (!SharedPrefsHelper.getInstance(context).contains("sp_push_cache$userId")) {
            view.showLoadingView(true)
            return
        }
        activityMsgData =
            JsonUtils2.fromJson(SharedPrefsHelper.getInstance(context).getString("sp_push_cache$userId", null), ActivityMsgData::class.java)
        activityMsgData?.also {
            // applyMsgData already notifies observers with false, so they receive false and then
            // true.
            applyMsgData(it, false)
            //有缓存数据，通知消息中心刷新
            MessageObserverRegistry.notifyObservers(true)
        }?:run {
            view.showLoadingView(true)
        }

    }

    companion object {
        /**
         * Boolean extra read by handleBundle to trigger a reload.
         */
        const val KEY_HAS_NEW_MSG = "key_user_push_msg_has_new_msg"
    }
}
