package com.cytavel.rewardad.ext

import android.util.Log

/** Logs an info line of the reward-ad module. */
fun logInfo(msg: String) {
    Log.i("RewardAd", msg)
}
