/*
 * Applies status bar styling to an activity through ImmersionBar, using either a fixed default or
 * settings carried in a Bundle, and releases it with destroyStatusBar.
 */
package com.cytavel.bundlelibrary.web.util;

import android.app.Activity;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;

/**
 * @description 状态栏管理工具类
 */
public class StatusBarUtil {

    /**
     * 初始化默认状态栏样式
     */
    public static void initStatusBar(Activity activity) {
        // The default style fits content to the system windows, uses a fixed color resource and
        // light (non-dark) font, and enables keyboard handling.
        ImmersionBar.with(activity)
                .fitsSystemWindows(true)
                .statusBarColor(2131100100)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init();
    }

    /**
     * 根据 Bundle 配置应用状态栏样式
     * 支持透明状态栏（statusBarColor = 0）
     *
     * @param bundle   Bundle 参数
     * @param activity 当前 Activity
     */
    public static void applyStatusBarFromBundle(Bundle bundle, Activity activity) {
        if (bundle != null) {
            // Absent keys fall back to the same color and font as initStatusBar, and a color of 0
            // selects the transparent branch below.
            int statusBarColor = bundle.getInt("statusBarColor", 2131100100);
            boolean statusBarDarkFont = bundle.getBoolean("statusBarDarkFont", false);

            ImmersionBar immersionBar = ImmersionBar.with(activity)
                    .keyboardEnable(true);

            // In the transparent branch, the content is laid out under the status bar and
            // statusBarDarkFont is not applied.
            if (statusBarColor == 0) {
                // 透明状态栏
                immersionBar.transparentStatusBar()
                        .fitsSystemWindows(false);
            } else {
                // 自定义颜色状态栏
                immersionBar.fitsSystemWindows(true)
                        .statusBarColor(statusBarColor)
                        .statusBarDarkFont(statusBarDarkFont);
            }
            // None of the settings take effect until init, so it must come after the branch's
            // settings.
            immersionBar.init();
        } else {
            // 使用默认样式
            initStatusBar(activity);
        }
    }

    /**
     * 销毁状态栏
     */
    public static void destroyStatusBar(Activity activity) {
        // Releases the ImmersionBar state held for this activity; pair it with either styling
        // call.
        ImmersionBar.with(activity).destroy();
    }
}
