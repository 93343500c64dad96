/*
 * Keeps a should-initialize-Flutter flag in two independent places: an in-memory field behind
 * get/setShouldInitialize, and a private SharedPreferences entry behind
 * save/loadSavedShouldInitialize. Nothing copies one into the other, and both read false until
 * set.
 */
package com.cytavel.flutter.platform.android

import android.content.Context

object FlutterGreyManager {
    private const val PREFS_NAME = "cytavel_flutter_grey"
    private const val SHOULD_INITIALIZE_KEY = "flutter_should_initialize"

    private var shouldInitialize: Boolean = false

    fun setShouldInitialize(context: Context, shouldInitialize: Boolean) {
        this.shouldInitialize = shouldInitialize
    }

    fun getShouldInitialize(context: Context): Boolean {
        return this.shouldInitialize
    }

    fun saveShouldInitialize(context: Context, shouldInitialize: Boolean) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later load in this process already sees the new value.
        prefs.edit()
            .putBoolean(SHOULD_INITIALIZE_KEY, shouldInitialize)
            .apply()
    }

    /**
     * 从 SharedPreferences 中读取保存的 shouldInitialize 值
     * @param context Android Context
     * @return 是否应该初始化 Flutter
     */
    fun loadSavedShouldInitialize(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(SHOULD_INITIALIZE_KEY, false)
    }
}
