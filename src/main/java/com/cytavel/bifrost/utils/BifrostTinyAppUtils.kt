/*
 * Helpers that classify mini-app pages and adjust their title bars on the Ariver runtime. Page
 * classification combines the app's alive page count, its tab bar's tab pages and RVSnapshotUtils'
 * home page check, each guarded against a missing app context. Title bar changes come from a JSON
 * permission string in the page's start parameters. The URL and environment checks work on plain
 * strings from java.net.URI and the gateway router.
 */
package com.cytavel.bifrost.utils

import android.text.TextUtils
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.gateway.GatewayRouter
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar
import java.net.URI

object BifrostTinyAppUtils {

    /**
     * True only when the environment is exactly "pro"; any other value, including a different
     * letter case, gives false.
     */
    @JvmStatic
    fun isRelease(): Boolean = GatewayRouter.getInstance().environment == "pro"

    /**
     * 判断链接的host是否包含指定网址
     *
     * @param url       操作的链接
     * @param targetUrl 期望包含的网址
     * @return true 包含 false 不包含
     */
    fun containTargetUrl(url: String, targetUrl: String): Boolean {
        // Matches any host that contains targetUrl as a substring, including hosts where it is
        // only part of a longer name. A URL that fails to parse, or one whose host is null so that
        // contains throws, ends in the catch and gives false.
        if (url.isNotEmpty() && targetUrl.isNotEmpty()) {
            try {
                val uri = URI.create(url)
                val host = uri.host
                if (host.contains(targetUrl)) {
                    return true
                }
            } catch (ignore: Exception) {
            }
        }
        return false
    }


    /**
     * A page counts as first when it is the app's only alive page, or else when it is one of the
     * tab bar's tab pages; a null page or a missing app context gives false.
     */
    fun isFirstPage(page: Page?): Boolean {
        var result = false
        if (page != null) {
            val app = page.app
            if (app.getAlivePageCount() == 1) {
                result = true
            } else {
                if (app.appContext == null) {
                    return result
                }
                val tabBar = app.appContext!!
                    .tabBar
                if (tabBar != null && tabBar.isTabPage(page)) {
                    result = true
                }
            }
        }
        return result
    }

    /**
     * 根据启动参数中的permission配置标题栏返回、菜单、首页按钮的显示
     */
    @JvmStatic
    fun checkTitleView(page: Page) {
        // Without a non-empty permission string the title bar is left untouched; a string that is
        // not valid JSON makes parseObject throw to the caller.
        val permission = BundleUtils.getString(page.startParams, "permission")
        if (permission == null || TextUtils.isEmpty(permission)) {
            return
        }
        val permissionDict = JSONObject.parseObject(permission)

        // These are compared with the strings "true" and "false" below, so an absent key or a JSON
        // boolean value leaves the matching button as it is.
        val customShowBack = permissionDict["customShowBack"]
        val customShowOption = permissionDict["customShowNavOption"]
        val customShowHome = permissionDict["customShowHome"]

        // titleView is null unless the page context has a title bar, and the cast throws
        // ClassCastException if that bar is not a NebulaTitleBar.
        val titleView =
            if (page.pageContext?.titleBar != null) {
                val bar =
                    if (page.pageContext == null) null else page.pageContext!!
                        .titleBar
                bar as NebulaTitleBar
            } else {
                null
            }?.titleView

        // Non-tiny apps get the back button shown first, so a customShowBack of "false" applied
        // after this still hides it.
        if (!page.app.isTinyApp && titleView != null) {
            titleView.showBackButton(true)
        }

        if ("false" == customShowBack) {
            if (titleView != null) {
                titleView.showBackButton(false)
            }
        } else if ("true" == customShowBack) {
            if (titleView != null) {
                titleView.showBackButton(true)
            }
        }
        if ("false" == customShowOption) {
            if (titleView != null) {
                titleView.showOptionMenu(false)
            }
        } else if ("true" == customShowOption) {
            if (titleView != null) {
                titleView.showOptionMenu(true)
            }
        }
        if ("false" == customShowHome) {
            if (titleView != null) {
                titleView.showHomeButton(false)
            }
        } else if ("true" == customShowHome) {
            if (titleView != null) {
                titleView.showHomeButton(true)
            }
        }
    }

    /**
     * Unlike isFirstPage, the alive page count plays no part: the page is home if RVSnapshotUtils
     * reports its URI as the app's home page or if it is a tab page.
     */
    fun isHomePage(page: Page): Boolean {
        var isTab = false
        val app = page.app
        if (app.appContext != null) {
            val tabBar = app.appContext!!.tabBar
            isTab = tabBar != null && tabBar.isTabPage(page)
        }
        return RVSnapshotUtils.isHomePage(page.app, page.pageURI) || isTab
    }
}
