/*
 * Maps a signing channel string to the module that handles it by matching it against each
 * HBSignType's type value.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignType
import kotlin.jvm.JvmStatic

/**
 * 签约Module创建类
 *
 */
object SignModuleFactory {

    @JvmStatic
    fun create(mActivity: Activity, channel: String): BaseSignModule? {
        // Each call builds a new module bound to the given activity. A channel that matches none
        // of the five types returns null, which callers must check.
        return when (channel) {
            HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type -> {
                WeChatScoreModule(
                    mActivity
                )
            }
            HBSignType.SIGN_CHANNEL_ALI.type -> {
                AliSignModule(
                    mActivity
                )
            }
            HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type -> {
                ZhiMaPayAfterUseModule(
                    mActivity
                )
            }
            HBSignType.PRE_AUTH_FREEZE.type -> {
                PreAuthFreezeModule(
                    mActivity
                )
            }
            HBSignType.BALANCE.type -> {
                BalanceSignModule(
                    mActivity
                )
            }
            else -> {
                null
            }
        }
    }
}
