package com.cytavel.allpay.paycomponent.callback

/**
 * 余额查询结果
 */
interface AccountListener {
    fun onSuccess(balance: String)

    fun onFailure(errCode: Int, errMsg: String)
}
