/*
 * Builds the mine page tracking events: module exposure, page view, page exit and an account-bar
 * click. All of them use the dataScienceCharge business name. The page and module IDs are private
 * constants here, so other code cannot reuse them directly. Each call returns a new event object
 * and does not send it.
 */
package com.hello.skrecharge.business.tracking

import com.hello.skrecharge.business.common.constants.AppConstants
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * SK 充值业务线 · 我的页埋点事件构造器
 *
 * 统一构造「我的」页相关的事件，避免调用方散落常量：
 * 1. 模块曝光事件：`buildExposeEvent()`；
 * 2. 页面展示事件：`buildPageView()` / `buildPageViewOut()`；
 * 3. 账户栏点击事件：`buildClickButtonEvent()`。
 */
object MinePageTracker {

    /** 我的页容器 ID，用于页面级事件 */
    private const val MINE_PAGE = "dataScienceCharge_hzk_mine"
    /** 我的页模块 ID，用于模块级曝光事件 */
    private const val MINE_MODULE = "dataScienceCharge_hzk_mine_legoModule"
    /** 我的页模块内容 ID，用于模块级曝光事件 */
    private const val MINE_MODULE_CONTENT = "dataScienceCharge_hzk_mine_legoModule_content"

    /**
     * 构造模块曝光事件。
     *
     * @param type 写入业务信息的类型
     */
    fun buildExposeEvent(type: String): ExposeEvent {
        // This matches the home exposure event except for the mine page, module and content IDs;
        // type is stored under the business info key "type".
        return ExposeEvent(
            AppConstants.DATA_SCIENCE_CHARGE_NAME,
            MINE_PAGE,
            MINE_MODULE,
            MINE_MODULE_CONTENT,
            1
        ).apply { putBusinessInfo("type", type) }
    }

    /** 创建页面打开事件实例 */
    fun buildPageView(): PageViewEvent {
        // The view and exit events share MINE_PAGE, so they pair up as the open and close of one
        // page.
        return PageViewEvent(AppConstants.DATA_SCIENCE_CHARGE_NAME, MINE_PAGE)
    }

    /** 创建页面关闭事件实例 */
    fun buildPageViewOut(): PageViewOutEvent {
        return PageViewOutEvent(AppConstants.DATA_SCIENCE_CHARGE_NAME, MINE_PAGE)
    }

    /** 构造账户栏点击事件 */
    fun buildClickButtonEvent(): ClickButtonEvent {
        // The button ID here is an inline literal, not one of the private constants above.
        return ClickButtonEvent(
            AppConstants.DATA_SCIENCE_CHARGE_NAME,
            MINE_PAGE,
            "dataScienceCharge_hzk__accountBar"
        )
    }
}
