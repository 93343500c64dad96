package com.cytavel.rewardad.service.response

import com.cytavel.rewardad.configs.module.SDKType

/**
 * A reward-ad order: its number, the ad SDK to load from and that SDK's slot id.
 */
class HBOrderEntity {
    var orderNo: String? = null
    var sdkType: Int = SDKType.TYPE_UNKNOWN.type
    var advertCode: String? = null

    val isValid: Boolean
        get() = !orderNo.isNullOrBlank()

    fun parseSDKType(): SDKType = SDKType.fromType(sdkType)
}
