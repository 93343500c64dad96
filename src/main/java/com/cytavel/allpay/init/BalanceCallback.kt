package com.cytavel.allpay.init

/**
 * 余额查询结果
 */
interface BalanceCallback {
    fun onSuccess(balance: String)

    fun onFailure(errCode: Int, errMsg: String)
}
