/*
 * Sends a verification-code request for a phone number through a LoginService created by
 * UserNetClient, and maps the reply onto two callbacks. A successful reply with captcha type 1
 * calls onSuccess. Every other outcome calls onFailed with a code and a message.
 */
package com.cytavel.userbundle.business.login.swipecaptcha

import android.content.Context

import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.coroutineScope

class SwipeCaptchaManager(private val context: Context) {

    suspend fun requestSwipeCaptcha(
        phone: String,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit,
    ) {
        // Runs inside coroutineScope, so the caller stays suspended until the awaited request and
        // the chosen callback have both finished.
        coroutineScope {
            val service = UserNetClient.createService(LoginService::class.java)
            val imIntlPhoneSSORequest = SendCodeV3Request().apply {
                mobile = phone
                source = 0
            }

            val resp = service.sendCodeV3(imIntlPhoneSSORequest).await()
            if (resp.isSuccess) {
                // Only captchaType 1 counts as success. For any other type, the result's ok flag
                // picks the code: 0 when ok is true, -9999 when it is false. The message is always
                // empty in this branch.
                if ((resp.data as SendCodeV3ResultInfo).captchaType == 1) {
                    onSuccess.invoke()
                } else {
                    onFailed.invoke(if ((resp.data as SendCodeV3ResultInfo).ok) 0 else -9999, "")
                }
            } else {
                // Rate-limit code -10001 replaces the server message with a localized retry-later
                // string. Every other failure passes the server's code and msg through unchanged.
                if (resp.code == -10001) {
                    //触发限流
                    onFailed.invoke(-10001, context.getString(R.string.user_limited_and_retry_later))
                } else {
                    onFailed.invoke(resp.code, resp.msg)
                }
            }
        }
    }
}
