package com.cytavel.allpay.utils

import android.app.Activity

/**
 * 支付模块页面工具
 */
object AllPayUtils {

    /**
     * 不可见的中转页（签约回跳）在 onCreate 前调用：进入时不播放切换动画
     */
    @JvmStatic
    fun prepareActivity(activity: Activity) {
        activity.overridePendingTransition(0, 0)
    }
}
