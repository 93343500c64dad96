/*
 * Fixed set of payout account kinds, each pairing a display name, the card-type code used for
 * binding, and a drawable logo resource id.
 */
package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.R

enum class UserAccountType(
        val accountName: String, // 账户名称
        val bindingCardType: String, // 绑定的卡类型
        val resourceId: Int //账号logo资源id
) {
    ALI_ACCOUNT("支付宝", "ALIPAY", R.drawable.userbundle_payaccount_ali),
    BANK_ACCOUNT("银行卡", "BANK", R.drawable.userbundle_payaccount_bank),
    WECHAT_ACCOUNT("微信", "WECHAT", R.drawable.userbundle_payaccount_wechat)
}
