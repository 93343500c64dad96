package com.hello.skrecharge.business.common.init

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.caltalor.business.login.user.SKUserAuthManager
import com.cytavel.bundlelibrary.util.UrlRouter

/**
 * 启动来源：外部链接（推送、唤起）带来的 source 参数，首页配置接口按它下发内容。
 */
object SKSourceProvider {

    private const val DEFAULT_SOURCE = "source_Zxh02"

    @Volatile
    private var source: String = DEFAULT_SOURCE

    interface Callback {
        fun onLoginRequired()
    }

    fun getSource(): String = source

    /**
     * Keeps the link's "source" parameter, then opens the link; without an SK login the callback
     * is asked to log in first and the link is not opened.
     */
    fun dispatchScheme(schemePath: String, callback: Callback) {
        if (TextUtils.isEmpty(schemePath)) return
        val linkSource = Uri.parse(schemePath).getQueryParameter("source")
        if (!TextUtils.isEmpty(linkSource)) {
            source = linkSource!!
        }
        if (!SKUserAuthManager.getInstance().isLoggedIn()) {
            callback.onLoginRequired()
            return
        }
        if (callback is Context) {
            UrlRouter.from(callback).url(schemePath).build().start()
        }
    }
}
