package com.cytavel.allpay.sign.model.entity

/**
 * 余额免密签约结果，signResult 为 "Y" 表示已签约
 */
class BalanceSignResultData {
    var signResult: String? = null
}
