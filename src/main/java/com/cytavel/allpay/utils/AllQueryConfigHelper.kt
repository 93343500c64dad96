/*
 * Looks up a channel's query config by code from InitDataHolder; a null or empty code, or any
 * missing level, gives null.
 */
package com.cytavel.allpay.utils

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.init.entity.ChannelQueryConfig

object AllQueryConfigHelper {

    fun getChannelQueryConfig(channelCode: String?): ChannelQueryConfig? {
        if (channelCode.isNullOrEmpty()) {
            return null
        }
        return InitDataHolder.allPayConfig?.paySwitchConfig?.payWithSignHandler?.channelQueryConfigs?.get(channelCode)
    }

}
