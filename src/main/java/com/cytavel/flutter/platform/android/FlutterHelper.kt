/*
 * Keeps two Flutter flags: a grey switch held only in process memory, so it reads false again
 * after every restart, and a should-initialize flag stored in a private SharedPreferences file, so
 * it survives restarts.
 */
package com.cytavel.flutter.platform.android

import android.content.Context

object FlutterHelper {
    private const val GREY_PREFS_NAME = "cytavel_flutter_grey"
    private const val SHOULD_INITIALIZE_KEY = "flutter_should_initialize"

    private var greyEnabled: Boolean = false

    /**
     * 设置灰度开关
     */
    fun setGreyEnabled(context: Context, enabled: Boolean) {
        greyEnabled = enabled
    }

    /**
     * 获取灰度开关状态
     */
    fun isGreyEnabled(context: Context): Boolean {
        return greyEnabled
    }

    /**
     * 设置是否需要初始化 Flutter
     */
    fun setShouldInitialize(context: Context, shouldInitialize: Boolean) {
        val prefs = context.getSharedPreferences(GREY_PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(SHOULD_INITIALIZE_KEY, shouldInitialize).apply()
    }

    /**
     * 获取是否需要初始化 Flutter 的状态
     */
    fun shouldInitialize(context: Context): Boolean {
        val prefs = context.getSharedPreferences(GREY_PREFS_NAME, Context.MODE_PRIVATE)
        // Returns false until setShouldInitialize has written a value; apply() updates the
        // in-memory preferences at once, so a read right after a write sees the new value.
        return prefs.getBoolean(SHOULD_INITIALIZE_KEY, false)
    }
}
