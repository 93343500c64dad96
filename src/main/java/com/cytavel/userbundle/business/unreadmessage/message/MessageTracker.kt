/*
 * Sends analytics events for the message center page through UbtTracker. It covers page view and
 * page-view-out, exposure of service and activity news items, and clicks on those items and on
 * tabs. Every event is built with the same platform and page strings, given business info, then
 * tracked. The companion holds one shared field, the last tab location, which reportPageView sets
 * and reportPageViewOut reads. The exposure methods stamp each item's _index with its rank, and
 * the click methods later report that _index, so an item must be exposed before its click carries
 * the right rank.
 */
package com.cytavel.userbundle.business.unreadmessage.message

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

class MessageTracker {
    companion object {
        /**
         * Last tab passed to reportPageView. It stays 0 until the first call, and because it lives
         * in the companion it is shared by every caller.
         */
        private var currentTabLocation: Int = 0

        /**
         * Reports leaving the page with the most recent tab location, so calling this before any
         * reportPageView reports tab 0.
         */
        fun reportPageViewOut() {
            val pageViewOutEvent = PageViewOutEvent(
                "platform",
                "APP_消息中心页"
            )
            pageViewOutEvent.putBusinessInfo("tab_location", currentTabLocation)
            UbtTracker.getInstance().track(pageViewOutEvent)
        }

        fun reportPageView(tabLocation: Int) {
            currentTabLocation = tabLocation//更新值
            val event = PageViewEvent(
                "platform",
                "APP_消息中心页"
            )
            event.putBusinessInfo("tab_location", tabLocation)
            UbtTracker.getInstance().track(event)
        }

        /**
         * Only non-null items get a rank, so a null entry uses none: startIndex 5 with [a, null,
         * b] exposes a at 5 and b at 6. A null or empty list sends nothing.
         */
        fun exposeServiceNewsList(startIndex: Int, newsList: List<ReadSection?>?) {
            if (newsList.isNullOrEmpty()) return
            var index = startIndex
            newsList.forEach {
                if (it == null) return@forEach
                exposeServiceNews(index, it)
                index++
            }
        }

        /**
         * Saves the rank into messagesInfo for clickServiceNews to report later. When messagesInfo
         * is null the event is still sent, with the rank and an empty id and title.
         */
        private fun exposeServiceNews(index: Int, section: ReadSection) {
            section.messagesInfo?._index = index
            val event = ExposeEvent(
                "platform",
                "APP_消息中心页",
                "Service_news",
                "Service_news",
                1
            )
            event.putBusinessInfo("content_rank", index)
            val msgId = section.messagesInfo?.msgId ?: ""
            event.putBusinessInfo("msgid", msgId)
            val msgTitle = section.messagesInfo?.msgTitle ?: ""
            event.putBusinessInfo("news_title", msgTitle)
            UbtTracker.getInstance().track(event)
        }

        fun clickServiceNews(infos: MessagesInfo?) {
            if (infos == null) return
            val event = ClickButtonEvent(
                "platform",
                "APP_消息中心页",
                "Service_news"
            )
            event.putBusinessInfo("content_rank", infos._index)
            event.putBusinessInfo("msgid", infos.msgId)
            event.putBusinessInfo("news_title", infos.msgTitle)
            UbtTracker.getInstance().track(event)
        }

        fun clickActivityNews(news: ActivityMsgInfo?) {
            if (news == null) return
            val event = ClickButtonEvent(
                "platform",
                "APP_消息中心页",
                "activity_news"
            )
            event.putBusinessInfo("content_rank", news._index)
            event.putBusinessInfo("msgid", news.msgId)
            event.putBusinessInfo("news_title", news.title)
            UbtTracker.getInstance().track(event)
        }

        /**
         * Only positions 0 and 2 send an event; any other position, including 1, sends nothing.
         */
        fun clickTab(position: Int) {
            when (position) {
                0 -> {
                    clickServiceTab()
                }
                2 -> {
                    clickActivityTab()
                }
            }
        }

        private fun clickServiceTab() {
            val event = ClickButtonEvent(
                "platform",
                "APP_消息中心页",
                "Service_tab"
            )
            UbtTracker.getInstance().track(event)
        }

        private fun clickActivityTab() {
            val event = ClickButtonEvent(
                "platform",
                "APP_消息中心页",
                "activity_tab"
            )
            UbtTracker.getInstance().track(event)
        }

        fun exposeActivityNewsList(startIndex: Int, newsList: List<ActivityMsgInfo?>?) {
            if (newsList.isNullOrEmpty()) return
            var index = startIndex
            newsList.forEach {
                if (it == null) return@forEach
                exposeActivityNews(index, it)
                index++
            }
        }

        /**
         * Here info is non-null, so _index is always written before the event is sent.
         */
        private fun exposeActivityNews(index: Int, info: ActivityMsgInfo) {
            info._index = index
            val event = ExposeEvent(
                "platform",
                "APP_消息中心页",
                "activity_news",
                "activity_news",
                1
            )
            event.putBusinessInfo("content_rank", index)
            event.putBusinessInfo("msgid", info.msgId)
            event.putBusinessInfo("news_title", info.title)
            UbtTracker.getInstance().track(event)
        }
    }
}
