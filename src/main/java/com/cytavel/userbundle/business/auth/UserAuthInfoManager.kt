package com.cytavel.userbundle.business.auth

import android.app.Activity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCodeCallback
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.auth.callback.AuthCallback
import com.cytavel.userbundle.business.auth.model.api.GetUserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAllowAuthRequest
import com.cytavel.userbundle.business.auth.model.service.UserAuthInfoService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The user's authorisations for partners on the user gateway: asks for the partner's access token
 * and, once the user consents, allows it. Answers arrive on the main thread; none is passed on once
 * the bound activity is finishing.
 */
class UserAuthInfoManager {

    companion object {
        /** The gateway's answer when the user has not yet allowed the partner (as for the third-party auth). */
        const val AUTH_REQUIRED_CODE = 450

        /** A request that reached no answer (network or parse failure). */
        const val NETWORK_ERROR_CODE = -1
    }

    private var activity: Activity? = null

    fun bindActivity(activity: Activity) {
        this.activity = activity
    }

    fun fetchAuthInfo(secretId: String, accessLevel: String, callback: AuthCallback) {
        ServiceLocator.create(UserAuthInfoService::class.java)
            .getUserAuthInfoRequest(GetUserAuthCodeRequest(secretId, accessLevel))
            ?.enqueue(answer { code, msg, data ->
                when {
                    code == HiResponse.CODE_SUCCESS && data != null -> callback.onSuccess(data)
                    code == AUTH_REQUIRED_CODE -> callback.onAuthRequired(code, msg, msg)
                    else -> callback.onFailed(code, msg)
                }
            })
    }

    fun allowAuth(secretId: String, accessLevel: String, listener: UserAuthCodeCallback) {
        ServiceLocator.create(UserAuthInfoService::class.java)
            .userAuthRequest(UserAllowAuthRequest(secretId, accessLevel))
            ?.enqueue(answer { code, msg, data ->
                if (code == HiResponse.CODE_SUCCESS && data != null) {
                    listener.onSuccess(data)
                } else {
                    listener.onFail(code, msg ?: "")
                }
            })
    }

    private fun answer(onAnswer: (Int, String?, UserAuthCodeInfo?) -> Unit) =
        object : Callback<HiResponse<UserAuthCodeInfo?>?> {
            override fun onResponse(
                call: Call<HiResponse<UserAuthCodeInfo?>?>,
                response: Response<HiResponse<UserAuthCodeInfo?>?>
            ) {
                if (activity?.isFinishing == true) {
                    return
                }
                val body = response.body()
                if (body == null) {
                    onAnswer(NETWORK_ERROR_CODE, response.message(), null)
                } else {
                    onAnswer(body.code, body.msg, body.data)
                }
            }

            override fun onFailure(call: Call<HiResponse<UserAuthCodeInfo?>?>, t: Throwable) {
                if (activity?.isFinishing == true) {
                    return
                }
                onAnswer(NETWORK_ERROR_CODE, t.message, null)
            }
        }
}
