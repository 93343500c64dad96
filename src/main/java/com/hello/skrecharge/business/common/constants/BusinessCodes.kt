/*
 * Two business code strings, "103" and "0", held as compile-time constants.
 */
package com.hello.skrecharge.business.common.constants

/**
 * 通用业务编码常量。
 */
internal class BusinessCodes {
    companion object {
        /** 业务编码 103 */
        const val CODE_RECHARGE: String = "103"

        /** 业务编码 0 */
        const val CODE_NONE: String = "0"
    }
}
