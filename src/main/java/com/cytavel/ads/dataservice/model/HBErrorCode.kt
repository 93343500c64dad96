/*
 * Defines the integer error codes of the ad data service as compile-time constants numbered 1
 * through 13 with no gaps. The codes from 11 upward cover template and third-party load failures.
 */
package com.cytavel.ads.dataservice.model

object HBErrorCode {
    const val ErrorCodeNoData: Int = 1
    const val ErrorCodeNetworkError: Int = 2 // 网络问题
    const val ErrorCodeNoTemplate: Int = 3
    const val ErrorCodeNoTimes: Int = 4 // 达到最高展现次数
    const val ErrorCodeFileLoadingFailed: Int = 5 // 图片文件下载失败
    const val ErrorCodeDataError: Int = 6
    const val ErrorCodeInvalidArgument: Int = 7 // 参数错误
    const val ErrorCodeNoCache: Int = 8 // 本地没有图片
    const val ErrorCodeUIError: Int = 9

    const val ErrorDeleteAllError: Int = 10 // 删除本地广告

    const val TEMPLATE_ERROR_INVALID_DATA = 11
    const val TEMPLATE_ERROR_TEMPLATE_LOAD_FAILED = 12
    const val TEMPLATE_THIRDPARTNER_LOAD_FAILED = 13
}
