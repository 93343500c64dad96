package com.cytavel.user.service.services.account.check

import android.app.Activity
import android.content.Context
import com.cytavel.user.service.services.account.check.callback.IdCardCheckCallback
import com.cytavel.user.service.services.account.check.callback.IdCardResultCallback
import com.cytavel.user.service.services.account.check.callback.PhoneCheckCallback
import com.cytavel.user.service.services.account.check.callback.SimCardCheckCallback

/**
 * 账户校验服务：手机号（验证码）、身份证号、SIM 卡校验
 */
interface AccountCheck {

    fun startCheckPhone(context: Activity, phoneNumber: String, callBack: PhoneCheckCallback)

    fun startCheckIdCard(context: Context, idCardNumber: String, callback: IdCardCheckCallback)

    fun startCheckIdCard(context: Context, idCardNumber: String, callback: IdCardResultCallback)

    fun checkPhoneBySimCard(context: Context, phoneNumber: String, callBack: SimCardCheckCallback)
}
