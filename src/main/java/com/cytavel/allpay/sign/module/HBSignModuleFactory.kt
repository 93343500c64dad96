/*
 * Maps a sign channel string to the module that handles it; CMB and CUQP share the generic
 * third-party module, and an unknown channel yields null, which the caller must handle.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignType

/**
 * Module名称：签约渠道的Module工厂
 */
object HBSignModuleFactoryKt {
    /**
     * Exposed as a static method so Java callers can invoke it without the object instance.
     */
    @JvmStatic
    fun createModule(
        mActivity: Activity,
        channel: String
    ): BaseSignModule? {
        return when (channel) {
            HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type -> HBWXSignModule(mActivity)
            HBSignType.SIGN_CHANNEL_ALI.type -> HBAliSignModule(mActivity)
            HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type -> HBZhiMaPayAfteUseSignModule(mActivity)
            HBSignType.PRE_AUTH_FREEZE.type -> HBAuthFreezeModule(mActivity)
            HBSignType.BALANCE.type -> HBBalanceSignModule(mActivity)
            HBSignType.SIGN_CHANNEL_CMB.type, HBSignType.SIGN_CHANNEL_CUQP.type -> HBCommonSignModule(
                mActivity
            )
            HBSignType.WX_PAY_SCORE_CONFIRM_JL.type -> HBWXPayScoreConfirmJLModule(mActivity)
            else -> null
        }
    }
}
