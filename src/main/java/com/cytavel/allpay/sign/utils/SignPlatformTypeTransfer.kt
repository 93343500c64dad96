/*
 * Maps the CMB and CUQP sign types to their platform type strings; any other value, including
 * null, yields null.
 */
package com.cytavel.allpay.sign.utils

import com.cytavel.allpay.sign.model.HBSignType

object SignPlatformTypeTransfer {

    @JvmStatic
    fun toPlatformType(signType: String?): String? {
        if (signType == HBSignType.SIGN_CHANNEL_CMB.type) {
            return "CMB_SIGN"
        }
        if (signType == HBSignType.SIGN_CHANNEL_CUQP.type) {
            return "CUQP_SIGN"
        }
        return null
    }

}
