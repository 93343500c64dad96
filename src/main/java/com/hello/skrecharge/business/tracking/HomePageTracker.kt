/*
 * Builds the home page tracking events: module exposure, page view and page exit. All of them use
 * the dataScienceCharge business name and the home container ID from HomePageIds. Each call
 * returns a new event object, and nothing here sends it.
 */
package com.hello.skrecharge.business.tracking

import com.hello.skrecharge.business.common.constants.AppConstants
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * SK 充值业务线 · 首页埋点事件构造器
 *
 * 统一构造首页相关的事件对象，页面与模块 ID 来自 [HomePageIds]。
 */
object HomePageTracker {

    /** 首页模块曝光：入参 `type` 写入业务信息 */
    fun buildExposeEvent(type: String): ExposeEvent {
        // The caller's type goes into business info under the key "type"; for example,
        // buildExposeEvent("banner") yields an exposure event carrying type=banner.
        return ExposeEvent(
            AppConstants.DATA_SCIENCE_CHARGE_NAME,
            HomePageIds.HOME_PAGE,
            HomePageIds.HOME_MODULE,
            HomePageIds.HOME_MODULE_CONTENT,
            1
        ).apply { putBusinessInfo("type", type) }
    }

    /** 首页展示：无额外业务信息，直接返回标准事件 */
    fun buildPageView(): PageViewEvent {
        return PageViewEvent(
            AppConstants.DATA_SCIENCE_CHARGE_NAME,
            HomePageIds.HOME_PAGE
        )
    }

    /** 首页退出事件 */
    fun buildPageViewOut(): PageViewOutEvent {
        return PageViewOutEvent(
            AppConstants.DATA_SCIENCE_CHARGE_NAME,
            HomePageIds.HOME_PAGE
        )
    }
}
