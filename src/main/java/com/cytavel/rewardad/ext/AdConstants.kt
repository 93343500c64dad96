/*
 * Holds shared constants for the reward ad module, a guard that rejects calls off the main thread,
 * and the check for which error codes are retryable.
 */
package com.cytavel.rewardad.ext

import android.os.Looper

/**
 * 激励广告相关常量定义
 */
object AdConstants {
    const val TAG = "HBAndroidRewardAd"
    const val APP_ID = "YOUR_APP_ID"
    const val MAX_RETRY_COUNT = 4
    const val REWARD_VIDEO_PATH = "/reward_ad/reward_video"
    const val LOAD_FAILED_TIP = "加载失败，请重试"

    /**
     * 断言当前线程为主线程
     *
     * @throws RuntimeException 非主线程时抛出异常
     */
    fun checkMainThread() {
        // Looper comparison means a thread with no looper also fails the check.
        if (Looper.getMainLooper() != Looper.myLooper())
            throw RuntimeException("只能运行在主线程!!")
    }

    fun isRetryableError(errorCode: Int): Boolean {
        return errorCode == ErrorCodes.ERROR_CODE_1002 ||
            errorCode == ErrorCodes.ERROR_CODE_3004
    }
}
