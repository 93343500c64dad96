package com.cytavel.allpay.sign.model.entity

/**
 * 余额签约弹窗正文的一段文字及其颜色、粗细
 */
class BalanceSignContentTextModel {
    var text: String? = null
    var color: String? = null
    var bold: Boolean = false
}
