package com.cytavel.magiccube.v2.log

import android.util.Log

/**
 * The MagicCube engine's log, under one tag.
 */
object MagicLog {
    private const val TAG = "MagicCube"

    fun log(msg: String?) = debug(msg)

    fun debug(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    fun info(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    fun logInfo(msg: String?) = info(msg)

    fun warn(msg: String?) {
        Log.w(TAG, msg ?: "")
    }

    fun e(msg: String?) = error(msg)

    fun logError(msg: String?) = error(msg)

    fun error(msg: String?) {
        Log.e(TAG, msg ?: "")
    }
}
