package com.cytavel.thirdpartypay.listener

import com.cytavel.paycommon.model.TPErrorSourceInfo

/**
 * 签约结果，失败时另给出错误来源
 */
interface SignDetailListener<T> : SignListener<T> {
    fun onDetailFailed(errorCode: Int, errorMsg: String, sourceInfo: TPErrorSourceInfo)
}
