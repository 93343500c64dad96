/*
 * Status codes: zero means success, and each error name's number is its value negated;
 * AdConstants.isRetryableError treats -1002 and -3004 as retryable.
 */
package com.cytavel.rewardad.ext

/**
 * 错误码
 *
 */
object ErrorCodes {

    const val STATUS_OK = 0

    const val ERROR_CODE_1001 = -1001

    const val ERROR_CODE_1002 = -1002

    const val ERROR_CODE_1003 = -1003

    const val ERROR_CODE_1004 = -1004

    const val ERROR_CODE_1005 = -1005

    const val ERROR_CODE_1006 = -1006

    const val ERROR_CODE_1007 = -1007

    const val ERROR_CODE_3001 = -3001

    const val ERROR_CODE_3002 = -3002

    const val ERROR_CODE_3003 = -3003

    const val ERROR_CODE_3004 = -3004
}
