/*
 * Stateless helpers for compose payment: one drops channels by code, and the other decides whether
 * a PayTypeData is a compose-pay scene and logs which conditions held.
 */
package com.cytavel.allpay.paycomponent.helper

import android.util.Log
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * <pre>
 * open class: 用于解决联合支付的问题
 * </pre>
 */
internal object ComposePayHelper {
    private const val TAG = "ComposePayHelper"

    /**
     * 移除链路中指定的渠道
     */
    internal fun removeChannelByCode(payChannels: List<PayTypeBean>?, removeChannelCode: String?): List<PayTypeBean>? {
        // A null or empty code returns the input list itself; otherwise a null list gives null,
        // and code "A" on [A, B, A] gives [B].
        if (removeChannelCode.isNullOrEmpty()) {
            return payChannels
        }
        return payChannels?.filterNot { it.channelCode == removeChannelCode }
    }

    /**
     * 判断是否属于联合支付
     */
    internal fun isComposePayScene(payTypeData: PayTypeData): Boolean {
        val hasSupportComposePayChannel = payTypeData.channelList?.firstOrNull { it.isSupportComposePay }

        // All three must hold: openCompose, a composeChannel, and at least one channel with
        // isSupportComposePay.
        val isComposeScene = payTypeData.openCompose
                && payTypeData.composeChannel != null
                && hasSupportComposePayChannel != null

        if (isComposeScene) {
            Log.i(TAG, "isComposePayScene true ")
        } else {
            Log.i(TAG, "isComposePayScene openCompose=${payTypeData.openCompose} hasComposeChannel=${payTypeData.composeChannel != null} hasSupportChannel=${hasSupportComposePayChannel != null} ")
        }

        return isComposeScene

    }
}
