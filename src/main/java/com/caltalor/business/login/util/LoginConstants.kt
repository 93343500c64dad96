package com.caltalor.business.login.util

/**
 * 登录模块常量
 *
 */
internal object LoginConstants {
    /** 传递手机号的 Intent Key */
    const val EXTRA_PHONE_NUMBER = "intent_phone_number"

    /** SharedPreferences 中保存用户信息的 Key */
    const val SP_KEY_USER_INFO = "sp_key_user_info"

    /** 隐私协议标题 */
    const val PRIVACY_AGREEMENT_TITLE = "用户协议及隐私政策"

    /** 隐私协议链接 */
    const val PRIVACY_AGREEMENT_URL =
        "https://h5.example/AppRechargeH5/fat/latest/pr_index_legal-contract.html#/legal-contract?hiddenNavigationBar=1&useType=1"
}
