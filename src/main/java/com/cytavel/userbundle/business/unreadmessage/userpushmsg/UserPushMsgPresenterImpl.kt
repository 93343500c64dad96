/*
 * Drives the activity-message list: on creation it renders the per-user copy kept in
 * SharedPreferences, then requests the first page from the server. Each successful reply passes
 * through handleActivityMsgData, which records the last-read timestamp on first pages, marks where
 * read messages begin and moves the load-more cursor lastMsgId. Failed or empty replies fall back
 * to the cached list, or to a no-more-data state when loading more. Deleting calls the server
 * first and edits the cache and view only on success, while item clicks open the message's link
 * and report the click.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.business.unreadmessage.message.MessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.DeleteActivityMsgClickRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadClickExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.UserPushMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

import java.util.Calendar

class UserPushMsgPresenterImpl(context: Context,
                               val view:UserPushMsgPresenter.View) : AbstractPresenter(context, view), UserPushMsgPresenter {

    /**
     * Starts a fresh first-page request, zeroes the stored unread count, clears the push red-dot
     * flag, then asks the repository to recount so observers get the new totals.
     */
    override fun clearUnreadMessages() {
        loadDataForServer(false)

        //清除push消息未读数
        SPHandle.getInstance(context).putInt("unReadActivityNums",0)
        //删除消息中心push类型红点
        SPHandle.getInstance(context, "sp_user_msg_center")
            .putBoolean("key_sp_user_msg_center_has_user_push_msg",false)

        MessageReposity.refreshMessageCount(context)

    }

    /**
     * 上一次已读消息时间戳
     */
    private var lastReadTimestamp: Long = 0

    /**
     * Skipped while firstLoad is true, because the request started in init has not answered yet.
     */
    override fun handleBundle(bundle: Bundle) {
        //bundle中有新push消息时，重新拉取新消息
        if (bundle.getBoolean(KEY_HAS_NEW_MSG) && !firstLoad) {
            //重置时间戳，重新获取新消息
            lastReadTimestamp = 0
            loadDataForServer(false)
        }
    }

    /**
     * Set once a read-messages divider has been placed; nothing here resets it, so at most one
     * divider appears across all pages.
     */
    private var hasOldMsgTitleShown = false
    /**
     * Time of the last accepted click, in milliseconds; only isClickTooFrequent reads or writes
     * it.
     */
    private var lastClickTime = 0L
    /**
     * Last snapshot read from local storage; showMessageList falls back to it and removeCachedMsg
     * keeps it in step after a delete.
     */
    private var cachedData: ActivityMsgData? = null
    private var firstMsgId = ""
    /**
     * Load-more cursor: sent as msgId by loadMore, while an empty msgId asks for the first page.
     */
    private var lastMsgId = ""
    /**
     * Cleared after the first server reply, whether it succeeded or failed.
     */
    private var firstLoad = true

    /**
     * Suffix of the cache key, so each user gets a separate cached list; re-read before each cache
     * access.
     */
    private var userId = ""

    /**
     * Cache goes first so the list shows at once, and this also sets userId before any later cache
     * write.
     */
    init {
        loadCachedData()
        loadDataForServer(false)
    }

    /**
     * Clicks within 500 ms of the last accepted one are ignored; a message without redirectUrl is
     * still tracked and reported.
     */
    override fun onItemClick(list: MutableList<ActivityMsgInfo>?, position: Int) {
        if (isClickTooFrequent()) return
        if (!list.isNullOrEmpty()) {
            val msg = list[position] ?: return
            if (!TextUtils.isEmpty(msg.redirectUrl)) {
                WebStarter.from(context).setTitle(msg.title).setUrl(msg.redirectUrl).start()
            }
            //埋点
            MessageTracker.trackMsgClick(msg)

            ClickButtonEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im")
                .run {
                    putBusinessInfo("msgid", EmptyUtils.checkString(msg.msgId))
                    putBusinessInfo("msgtab", "活动")
                    HiUBT.getInstance().track(this)
                }

            //上报点击行为
            msg.actionTime = System.currentTimeMillis() / 1000

            // The report carries actionTime in seconds, set just above on the same object.
            uploadClickExpose(msg)

        }

    }

    /**
     * Out-of-range or empty input returns before any loading indicator is shown; the indicator is
     * hidden on both reply branches.
     */
    override fun onDeleteItemClick(list: MutableList<ActivityMsgInfo>?, position: Int) {
        val ls = list ?: return
        if (ls.isEmpty() || ls.size <= position) return

        view.showLoading()

        val msgId = ls[position].msgId

        //删除操作埋点
        trackDeleteEvent(msgId)

        coroutine.launch {

            val response = UserNetClient
                .createService(ActivityMsgService::class.java)
                .deleteActivityMsgClick(DeleteActivityMsgClickRequest().also {
                    it.msgId = msgId
                }).await()

            if (response.isSuccess) {
                view.hideLoading()

                //删除本地缓存数据
                removeCachedMsg(msgId)

                //从列表中移除删除的那条信息
                view.removeItem(position)

            } else {
                view.hideLoading()
                view.showMessage("删除失败，请稍后重试")
            }
        }

    }

    /**
     * userId is re-read so the key matches the current user; with no cache for that user there is
     * nothing to edit.
     */
    private fun removeCachedMsg(msgId: String?) {
        userId = DBAccessor.getInstance().getUserDBAccessor().getUserId()
        if (!SPHandle.getInstance(context).contains("sp_push_cache$userId")) {
            return
        }
        getDataFromLocal()?.let { data ->

            data.msg?.toMutableList()?.let {
                if (it.isNotEmpty()) {
                    for (item in it) {
                        if (item.msgId == msgId) {
                            // The loop breaks right after removal, so it never iterates the
                            // changed list and only the first matching id is removed.
                            it.remove(item)
                            data.msg = it
                            cachedData = data
                            break
                        }
                    }
                }
            }

            // Written back even when no id matched, which rewrites the same content.
            saveDataToLocal(data)
        }
    }

    /**
     * Depends on userId having been set by loadCachedData or removeCachedMsg.
     */
    private fun getDataFromLocal() =
        SPHandle.getInstance(context).getObject("sp_push_cache$userId", ActivityMsgData::class.java)

    private fun saveDataToLocal(data: ActivityMsgData?) {
        SPHandle.getInstance(context).putString("sp_push_cache$userId", JsonUtils.toJson(data))
    }

    /**
     * A null message launches nothing; the upload's result is not inspected.
     */
    private fun uploadClickExpose(info: ActivityMsgInfo?) = info?.let {
        coroutine.launch {
            val infos = mutableListOf<ActivityMsgInfo>()
            infos.add(it)

            UserNetClient.createService(ActivityMsgService::class.java)
                .uploadActivityMsgClickExpose(MsgUploadClickExposeRequest(infos))
                .await()
        }
    }

    private fun trackDeleteEvent(msgId: String?) {
        ClickButtonEvent("platform", "APP_消息中心页", "platform_message_deletion").run {
            putBusinessInfo("msgid", msgId)
            HiUBT.getInstance().track(this)
        }
    }

    override fun loadMore() = loadDataForServer(true)

    /**
     * A first page sends an empty msgId; a load-more sends lastMsgId from the previous page.
     */
    private fun loadDataForServer(isLoadMore: Boolean) {
        coroutine.launch {
            val msgId = if (isLoadMore) {
                lastMsgId
            } else {
                ""
            }

            val response = UserNetClient
                .createService(ActivityMsgService::class.java)
                .getActivityMsgData(ActivityMsgRequest().apply {
                    this.msgId = msgId
                }).await()

            firstLoad = false

            if (response.isSuccess) {

                view.hideLoading()

                handleActivityMsgData(response.data, isLoadMore)

            } else {
                view.hideLoading()
                // Failure shows the cached list on a first page, or the no-more-data state on
                // load-more.
                showMessageList(isLoadMore)
            }
        }
    }

    /**
     * Only a first page updates lastReadTimestamp, so later pages are divided against the same
     * value. An empty or missing list takes the same fallback as a failed request.
     */
    private fun handleActivityMsgData(data: ActivityMsgData?, isLoadMore: Boolean) {

        //非加载更多时设置
        if (!isLoadMore) {
            data?.let {
                lastReadTimestamp = it.lastReadTimestamp
            }
        }

        // run returns the list itself, so msgs is null only when data or its msg is null.
        val msgs = data?.msg?.run {
            if (isNotEmpty()) {
                showMessages(this, isLoadMore)
            } else {
                showMessageList(isLoadMore)
            }

            this
        }

        if (msgs == null) {
            showMessageList(isLoadMore)
        }

        //通知消息历史加载状态观察者
        MessageHistoryLoadingObserversHolder.notifyLoadingChange(false)
    }

    /**
     * No cache key, or a value that parses to null, shows the empty view instead.
     */
    private fun loadCachedData() {

        userId = DBAccessor.getInstance().getUserDBAccessor().getUserId()
        if (!SPHandle.getInstance(context).contains("sp_push_cache$userId")) {
            view.showEmptyView(true)
            return
        }

        cachedData = getDataFromLocal()

        cachedData?.let {
            // handleActivityMsgData notifies false at its end, so the true sent next is the state
            // observers keep after a cache load.
            handleActivityMsgData(it, false)

            //通知消息历史加载状态观察者
            MessageHistoryLoadingObserversHolder.notifyLoadingChange(true)
        } ?: view.showEmptyView(true)
    }

    /**
     * On a first page the cache is re-shown and re-saved with the current lastReadTimestamp; an
     * empty or missing cache clears the list.
     */
    private fun showMessageList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            val msgs = cachedData?.msg?.run {

                if (isNotEmpty()) {

                    //去除缓存信息中的已读消息分隔标题
                    for (item in this) {
                        // Divider flags saved with the cache are dropped, so only markOldMsgTitle
                        // decides where the divider goes this time.
                        if (item.hasOldMsgTitle) {
                            item.hasOldMsgTitle = false
                        }
                    }

                    showMessages(this, isLoadMore)

                    //缓存重设lastReadTimestamp本地持久化
                    saveDataToLocal(ActivityMsgData().also {
                        it.lastReadTimestamp = lastReadTimestamp
                        it.msg = this
                    })
                } else {
                    view.setMessages(mutableListOf(), isLoadMore)
                }
                this
            }
            if (msgs == null) {
                view.setMessages(mutableListOf(), isLoadMore)
            }
        } else {
            view.showNoMoreData()
        }
    }

    /**
     * Callers pass only non-empty lists; first() and last() would throw on an empty one.
     */
    private fun showMessages(msgs: MutableList<ActivityMsgInfo>, isLoadMore: Boolean) {
        //标注已读消息分隔标题
        markOldMsgTitle(msgs, isLoadMore)

        view.setMessages(msgs, isLoadMore)

        if (!isLoadMore) {
            firstMsgId = EmptyUtils.checkString(msgs.first().msgId)
            // A first page resets the load-more cursor to its own last message.
            lastMsgId = EmptyUtils.checkString(msgs.last().msgId)
        } else {
            // Load-more moves the cursor to the last message of the new page.
            lastMsgId = EmptyUtils.checkString(msgs.last().msgId)
        }
    }

    /**
     * Example: lastReadTimestamp 1000 and timestamps [1500, 1200, 900] flag the 900 item, the
     * first one with 1000 >= timestamp. If that match is index 0 on a first page the flag is
     * cleared, so no divider sits at the top.
     */
    private fun markOldMsgTitle(msgs: MutableList<ActivityMsgInfo>, isLoadMore: Boolean) {
        //标识是否显示已读消息分隔标题
        val shownBefore = hasOldMsgTitleShown
        if (msgs.isNotEmpty()) {
            if (!hasOldMsgTitleShown) {
                val info = msgs.firstOrNull {
                    lastReadTimestamp >= it.timestamp
                }

                info?.run {
                    hasOldMsgTitle = true
                    hasOldMsgTitleShown = true
                }
            }

            when (isLoadMore) {
                false -> {
                    msgs[0].hasOldMsgTitle = false
                }
                true -> {
                    // A divider placed for the first time at the top of a load-more page is kept;
                    // once one was shown earlier, the new page's first item is cleared.
                    if (shownBefore) {
                        msgs[0].hasOldMsgTitle = false
                    }
                }
            }
        }
    }

    /**
     * push列表
     * 标识是否显示已读消息分隔标题
     */
    private fun markOldPushMsgTitle(msgs: MutableList<UserPushMsgInfo>, isLoadMore: Boolean) {
        // Same rule as markOldMsgTitle, but compares msgSendTime of push entries.
        if (msgs.isNotEmpty()) {
            if (!hasOldMsgTitleShown) {
                val info = msgs.firstOrNull {
                    lastReadTimestamp >= it.msgSendTime
                }

                info?.run {
                    hasOldMsgTitle = true
                    hasOldMsgTitleShown = true
                }
            }

            // Unlike markOldMsgTitle, a load-more page never has its first flag cleared here.
            when (isLoadMore) {
                false -> {
                    msgs[0].hasOldMsgTitle = false
                }
            }
        }
    }

    /**
     * Example: a click accepted at 10000 ms blocks one at 10400 (diff 400) without moving
     * lastClickTime, while one at 10501 is accepted.
     */
    private fun isClickTooFrequent(): Boolean {
        val thisTime = Calendar.getInstance().timeInMillis
        val timeDiff = thisTime - lastClickTime
        return if (timeDiff > 500) {
            lastClickTime = thisTime
            false
        } else true
    }

    companion object {
        /**
         * Bundle key handleBundle reads to decide whether new push messages should trigger a fresh
         * first-page request.
         */
        const val KEY_HAS_NEW_MSG = "key_user_push_msg_has_new_msg"
    }

}
