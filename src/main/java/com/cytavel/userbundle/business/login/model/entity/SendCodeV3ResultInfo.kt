package com.cytavel.userbundle.business.login.model.entity

/**
 * 发送验证码（sendCodeV3）的结果：ok 表示已发送，captchaType 为 1 时需要先完成滑块验证
 */
class SendCodeV3ResultInfo {
    var ok: Boolean = false
    var captchaType: Int = 0
}
