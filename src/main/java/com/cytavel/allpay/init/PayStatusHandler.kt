package com.cytavel.allpay.init

import android.content.Context
import android.view.View

/**
 * 宿主对支付页面状态的处理：页面关闭时得到状态，并可为页面提供额外的展示视图。
 */
interface PayStatusHandler {
    fun onStatus(status: String)

    /** 页面 pageKey 的扩展视图，不提供时返回 null */
    fun createView(context: Context, pageKey: String, params: Map<String, Any>?): View?
}
