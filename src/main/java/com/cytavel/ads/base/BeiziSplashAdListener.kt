/*
 * Callbacks a splash ad sends to its host: shown with a duration, failed with a message,
 * dismissed, or clicked and jumped.
 */
package com.cytavel.ads.base

import android.view.View

interface BeiziSplashAdListener {

    /**
     * 显示成功
     */
    fun success(duration: Long)

    /**
     * 显示失败
     */
    fun fail(errorMsg: String?)

    /**
     * 关闭显示
     */
    fun onAdDismissed()

    /**
     * 点击成功
     * 跳转成功
     */
    fun onAdClickedJump(view: View)
}
