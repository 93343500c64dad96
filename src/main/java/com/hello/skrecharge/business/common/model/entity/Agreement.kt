/*
 * Holds launch-page agreement ids and their nullable source.
 */
package com.hello.skrecharge.business.common.model.entity

import java.util.Arrays

/**
 * 类描述 : 启动页协议确认
 */
data class Agreement(
    val agreementIds: IntArray?,
    val agreementSource: Int?
) {
    /**
     * Arrays.toString prints the array's elements, such as [1, 2], rather than its reference.
     */
    override fun toString(): String {
        return "Agreement(agreementIds=${Arrays.toString(agreementIds)}, agreementSource=$agreementSource)"
    }

}
