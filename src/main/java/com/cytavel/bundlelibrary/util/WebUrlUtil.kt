/*
 * Top-level helpers, exposed to Java as WebUrlUtil, for URLs opened from the platform: tracking
 * clicks, checking and merging query parameters, and gating an action behind login.
 * processUrlAction runs the action at once, except when the user is logged out and the URL carries
 * platformLogin=1. In that case requireLogin registers a one-shot observer, starts login and runs
 * the action only on success. trackUrlClick checks the isTrackingDisabled config flag before
 * sending a custom event.
 */
@file:JvmName("WebUrlUtil")

package com.cytavel.bundlelibrary.util

import android.content.Context
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.Router

const val PLATFORM_LOGIN_PARAM = "platformLogin=1"

fun trackUrlClick(url: String?, abHit: Boolean?) {
    if (isTrackingDisabled()) {
        return
    }
    ErrorLogger.log("ptLog", "trackUrlClick url: $url abHit: $abHit")
    val ubtEvent = UbtCustomEvent("urlClick", UbtUtil.CATEGORY_PLATFORM_NEW)
    ubtEvent.putBusinessInfo("url", url ?: "")
    // abHit is sent as 1 only when it is exactly true, so both null and false give 0.
    ubtEvent.putBusinessInfo("abHit", if (abHit == true) 1 else 0)
    UbtTracker.getInstance().track(ubtEvent)
}

/**
 * Matches paramValue as a whole query entry, ignoring case, by the delimiters around it. For
 * "platformLogin=1", "a?x=2&platformLogin=1" matches by suffix, while "a?platformLogin=10" fits
 * none of the four patterns and returns false.
 */
fun String.hasQueryParam(paramValue: String): Boolean {
    val queryLast = "?$paramValue"
    val queryHead = "&$paramValue"
    val queryHeadLast = "?$paramValue&"
    val queryHeadMiddle = "&$paramValue&"
    if (this.endsWith(queryHead, true)) {
        return true
    }
    if (this.endsWith(queryLast, true)) {
        return true
    }
    if (this.contains(queryHeadMiddle, true)) {
        return true
    }
    if (this.contains(queryHeadLast, true)) {
        return true
    }
    return false
}

/**
 * 追加params到query里面
 * @param url 要补充参数的地址
 * @param appendParams 参数集合
 */
fun appendQueryParams(url: String, appendParams: HashMap<String, String>): String {
    try {
        // Limit 2 keeps any later '?' inside the query part.
        val urlSplit = url.split("?", limit = 2)
        val paramHashMaps = HashMap<String, String>()
        if (urlSplit.size == 2) {
            val queryList = urlSplit[1].split("&")
            queryList.forEach { str ->
                val query = str.split("=", limit = 2)
                // An entry without '=' makes query[1] throw, and the catch then returns the URL
                // unchanged; for example "a?flag" comes back as is.
                paramHashMaps[query[0]] = query[1]
            }
        }
        val builder = StringBuilder(urlSplit[0])
        appendParams.let {
            for (entry in it.entries) {
                // An appended parameter replaces an existing key of the same name.
                paramHashMaps[entry.key] = entry.value
            }
        }
        var first = true
        // HashMap iteration order is unspecified, so "a?x=1" plus {y=2} may come out as
        // "a?x=1&y=2" or as "a?y=2&x=1".
        for (entry in paramHashMaps.entries) {
            if (first) {
                builder.append("?")
                first = false
            } else {
                builder.append("&")
            }
            builder.append(entry.key + "=" + entry.value)
        }
        return builder.toString()
    } catch (ex: Exception) {
        return url
    }
}

fun isLoggedIn(): Boolean {
    val accountService = Router.getService(AccountService::class.java)
    // A missing AccountService counts as logged out, and comparing with true also covers a null
    // isLogin result.
    return accountService != null && true == accountService.isLogin()
}

fun requireLogin(context: Context, onLoginFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    // Without an AccountService the function returns, and neither callback is called.
    val accountService = Router.getService(AccountService::class.java) ?: return
    // Each callback unregisters the observer before acting, so this observer handles one login
    // outcome.
    accountService.registerObserver(object : AccountService.LoginObserver {
        override fun onLogout() {
            accountService.unregisterObserver(this)
            onLoginFailed()
        }

        override fun onLoginSuccess() {
            accountService.unregisterObserver(this)
            onSuccess()
        }

        override fun onLoginCancel() {
            accountService.unregisterObserver(this)
            onLoginFailed()
        }

        override fun onLoginFailure() {
            accountService.unregisterObserver(this)
            onLoginFailed()
        }
    })
    // Login starts only after the observer is registered, so its result reaches the callbacks.
    accountService.startLogin(context)
}

fun processUrlAction(url: String?, context: Context?, action: (String) -> Unit) {
    if (context == null) {
        return
    }
    if (url.isNullOrEmpty()) {
        return
    }
    // Logged-in users, and URLs without platformLogin=1, run the action directly; only a
    // logged-out user opening a platformLogin=1 URL goes through login.
    if (isLoggedIn()) {
        action.invoke(url)
        return
    }
    if (!url.hasQueryParam(PLATFORM_LOGIN_PARAM)) {
        action.invoke(url)
        return
    }

    // On logout, cancel or failure the empty callback runs, so the URL is dropped.
    requireLogin(context, onSuccess = {
        action.invoke(url)
    }, onLoginFailed = {
    })
}

fun isTrackingDisabled(): Boolean {
    // A missing flag is treated as false, so tracking stays on unless the config sets
    // platform_not_track.
    return ConfigCenterManager
        .getInstance()
        .getConfigItem("Platform")
        .getValue("platform_not_track", false)
        ?: false
}
