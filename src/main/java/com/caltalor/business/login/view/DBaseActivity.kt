/*
 * Gives login activities a shared status-bar setup built on ImmersionBar, chosen by API level and
 * a white-mode flag. Any exception thrown during setup is printed and swallowed, so the activity
 * keeps running with the default bar.
 */
package com.caltalor.business.login.view

import android.os.Build
import com.alipay.mobile.nebulaappproxy.R
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity

/**
 * 登录模块 Activity 基类
 * 封装沉浸式状态栏控制
 */
abstract class DBaseActivity : BaseActivity() {
    /**
     * 初始化沉浸式状态栏
     * @param isWhiteMode 为 true 时内容区域预留状态栏空间，否则状态栏透明覆盖内容
     */
    protected fun initNavigation(isWhiteMode: Boolean? = false) {
        try {
            // On API 23 and above the bar also gets dark text and keyboard handling; older devices
            // get only a plain transparent bar with fitted content.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                    .apply {
                        // A null flag is treated like false and takes the transparent overlay
                        // branch.
                        if (isWhiteMode == true) {
                            fitsSystemWindows(true) // 这里的 true 表示内容区域布局不占据状态栏空间
                            statusBarColor(R.color.transparent) // 状态栏透明
                        } else {
                            transparentStatusBar()
                            fitsSystemWindows(false)
                        }
                    }.apply {
                        // The status bar stays visible in both modes.
                        hideBar(BarHide.FLAG_SHOW_BAR)
                    }
                    .statusBarDarkFont(true)// 状态栏黑字化
                    .keyboardEnable(true)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.transparent)
                    .fitsSystemWindows(true)
                    .transparentStatusBar()
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
