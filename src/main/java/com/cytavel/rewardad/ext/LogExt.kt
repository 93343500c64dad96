package com.cytavel.rewardad.ext

import android.util.Log

/** Logs an info line of the reward-ad module. */
fun logInfo(msg: String) {
    Log.i(AdConstants.TAG, msg)
}

fun log(msg: String) {
    Log.d(AdConstants.TAG, msg)
}

fun logD(msg: String) = log(msg)

fun logDebug(msg: String) = log(msg)

fun logWarn(msg: String) {
    Log.w(AdConstants.TAG, msg)
}

fun logError(msg: String) {
    Log.e(AdConstants.TAG, msg)
}
