package com.cytavel.ads.ext

import android.util.Log

private const val TAG = "HBAds"

fun logd(msg: String) {
    Log.d(TAG, msg)
}

fun loge(msg: String) {
    Log.e(TAG, msg)
}

/**
 * Runs [block], printing and swallowing what it throws (reporting must never break the caller).
 */
inline fun TryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
