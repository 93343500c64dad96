/*
 * Web fragment whose WebView settings depend on a user agent read from its arguments. newInstance
 * stores the activity's extras as arguments, and onCreate reads the agent from them.
 * initWebSetting then either keeps the inherited settings or applies its own set, ending with that
 * agent.
 */
package com.alnovel.business.hybrid

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import com.cytavel.bundlelibrary.web.WebFragment

class DriverAuthWebFragment : WebFragment() {
    companion object Factory {
        fun newInstance(b: Bundle?): DriverAuthWebFragment {
            val f = DriverAuthWebFragment()
            f.setArguments(b)
            return f
        }
    }

    private var userAgent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null agent becomes empty, which selects the base settings in
        // initWebSetting.
        userAgent = arguments?.getString(DriverAuthWebActivity.EXTRA_USER_AGENT) ?: ""
    }

    /**
     * A non-empty agent skips the inherited setup entirely, so only the settings below apply.
     */
    override fun initWebSetting() {
        if(TextUtils.isEmpty(userAgent)) {
            super.initWebSetting()
        } else {
            val webSettings = webView.settings
            // 设置屏幕适配
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true

            // 设置缩放
            webSettings.setSupportZoom(true)
            webSettings.setBuiltInZoomControls(true)
            webSettings.displayZoomControls = false

            webSettings.javaScriptEnabled = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

            // 支持通过JS打开新窗口
            webSettings.javaScriptCanOpenWindowsAutomatically = true

            webSettings.setNeedInitialFocus(false)

            webSettings.savePassword = false

            // Set last, replacing the WebView's default agent string with the one passed in.
            webSettings.userAgentString = userAgent
        }
    }
}
