package com.cytavel.securitykit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.facebundle.json.CryptoUtils
import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.securitykit.net.SecurityKitNetClient
import com.cytavel.securitykit.net.datasource.SecurityKitService
import kotlinx.coroutines.launch

/**
 * Encrypts texts (passwords, verification data) for the server: asks the risk service for its
 * public key for this device (retrieve.public.key with the device hash), encrypts each text with it
 * (RSA, Base64) and hands the texts back in their order with the key's token. The calls end with
 * the screen.
 */
class HelloSecurityKit(private val activity: BaseActivity, private val deviceHash: String?) {

    companion object {
        /** No public key came back, or a text could not be encrypted with it. */
        const val CODE_NO_PUBLIC_KEY = -1
    }

    private val coroutine = CoroutineScopeHolder()

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                coroutine.cancel()
            }
        })
    }

    fun encryptText(text: String, listener: OnSecurityInfoListener) {
        encryptText(arrayListOf(text), listener)
    }

    fun encryptText(texts: List<String>, listener: OnSecurityInfoListener) {
        // The key action goes to the platform gateway, whose base url follows the networking setting.
        SecurityKitNetClient.initEnv(GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType))
        coroutine.launch {
            val resp = SecurityKitNetClient.getService(SecurityKitService::class.java)
                .getPublicKey(GetSecurityPublicKeyAction(deviceHash)).awaitHiResponse()
            if (!resp.isSuccess) {
                listener.onFail(resp.code, resp.msg)
                return@launch
            }
            val pubKey = resp.data?.pubKey
            val encrypted = try {
                texts.map { CryptoUtils.encryptByRsa(it, pubKey) ?: "" }
            } catch (e: Exception) {
                null
            }
            if (encrypted == null || encrypted.any { it.isEmpty() }) {
                listener.onFail(CODE_NO_PUBLIC_KEY, activity.getString(R.string.security_kit_encrypt_failed))
                return@launch
            }
            listener.onSuccess(SecurityInfo(ArrayList(encrypted), pubKey, resp.data?.ktoken))
        }
    }
}
