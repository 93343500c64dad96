package com.cytavel.userbundle.business.unreadmessage.message.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserverRegistry
import com.cytavel.userbundle.business.unreadmessage.model.api.DeleteMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.api.MessageListService
import com.cytavel.userbundle.business.unreadmessage.model.api.ReadMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The service notices: the user's cached first page at once, then the server's pages
 * (`use.msg.tab.getMessageList`, older pages from the last shown id, direction "1"), grouped under
 * day headers; notices newer than the last reading are marked. Deleting is `msg.inner.del`.
 */
class MessagePresenterImpl(context: Context, private val view: MessagePresenter.MessageView) :
    BasePresenter2(context, view), MessagePresenter {

    private var lastMsgId: String? = null
    private var lastDay: String? = null
    private var lastReadTimestamp: Long = 0

    private fun cacheKey() = "sp_msg_cache" + AccountManager.getInstance().getUserInfo().getGuid()

    override fun loadLocalMessages() {
        val cached = JsonUtils2.fromJson(
            SharedPrefsHelper.getInstance(context).getString(cacheKey(), null), MessageList::class.java
        )
        val list = cached?.msgList
        if (cached == null || list.isNullOrEmpty()) {
            view.showLoadingView(true)
            return
        }
        lastReadTimestamp = cached.lastReadTimestamp
        lastDay = null
        view.showMessages(toSections(list))
    }

    override fun refresh() {
        load(false)
    }

    override fun loadMore() {
        load(true)
    }

    private fun load(more: Boolean) {
        coroutine.launch {
            val request = if (more) ReadMessageAction(lastMsgId = lastMsgId, direction = "1") else ReadMessageAction()
            val response = ServiceLocator.getService(MessageListService::class.java)
                .getMessageList(request).awaitHiResponse()
            view.showLoadingView(false)
            view.finishRefreshOrLoad(!more)
            val data = response.data
            if (!response.isSuccess || data == null) {
                if (!response.msg.isNullOrEmpty()) view.showToast(response.msg)
                MessageObserverRegistry.notifyObservers(false)
                return@launch
            }
            val list = data.msgList.orEmpty()
            if (!more) {
                lastReadTimestamp = data.lastReadTimestamp
                lastDay = null
                SharedPrefsHelper.getInstance(context).putString(cacheKey(), JsonUtils2.toJson(data))
                view.removeFooter()
                view.showMessages(toSections(list))
            } else {
                view.addMessages(toSections(list))
            }
            if (list.isNotEmpty()) {
                lastMsgId = list.last().msgId
            }
            if (!data.isHasMore) {
                view.showFooter(true)
            }
            MessageObserverRegistry.notifyObservers(false)
        }
    }

    /** A header before each new day ("今天" or the date); the very first one carries the prompt. */
    private fun toSections(list: List<MessagesInfo>): MutableList<ReadSection> {
        val sections = ArrayList<ReadSection>()
        for (info in list) {
            val day = dayLabel(info.createDate)
            if (day != lastDay) {
                sections.add(ReadSection(day, lastDay == null && sections.isEmpty()))
                lastDay = day
            }
            sections.add(ReadSection(info, lastReadTimestamp))
        }
        return sections
    }

    private fun dayLabel(millis: Long): String {
        val day = Calendar.getInstance().apply { timeInMillis = millis }
        val today = Calendar.getInstance()
        return if (day[Calendar.YEAR] == today[Calendar.YEAR] && day[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]) {
            "今天"
        } else {
            SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(day.time)
        }
    }

    override fun reportMessageClick(messageId: String?, pageType: String?, open: String?) {
        val event = ClickButtonEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im")
        event.putBusinessInfo("msgid", messageId)
        event.putBusinessInfo("msgtab", pageType)
        event.putBusinessInfo("open", open)
        UbtTracker.getInstance().track(event)
    }

    override fun removeMessageAt(messageId: String?, position: Int) {
        coroutine.launch {
            val response = ServiceLocator.getService(MessageListService::class.java)
                .deleteMessage(DeleteMessageAction(messageId)).awaitHiResponse()
            if (response.isSuccess) {
                view.removeItem(position)
            } else {
                view.showToast("删除失败，请稍后重试")
            }
        }
    }

    override fun deleteMessage(messageId: String?) {
        view.deleteMessage(messageId)
    }

    override fun openMessage(messageUrl: String?, messageID: String?) {
        reportMessageClick(messageID, "服务通知", if (TextUtils.isEmpty(messageUrl)) "0" else "1")
        if (!TextUtils.isEmpty(messageUrl)) {
            UrlRouter.from(context).setUrl(messageUrl).navigate()
        }
    }
}
