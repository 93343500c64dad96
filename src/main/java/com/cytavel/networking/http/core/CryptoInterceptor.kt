/*
 * Picks, per request, which of three encryption interceptors handles an OkHttp call. A request
 * goes out unchanged when the global config turns off device info, when it has no body, or when it
 * carries no String tag. Otherwise the dynamic-key path is taken only if dynamic crypto was set at
 * construction, READ_PHONE_STATE is granted and the stored privacy-consent flag is true. Within
 * that path, the device fingerprint switch picks the key-updating interceptor over the plain
 * dynamic one. Every other case falls back to the static-key interceptor built from the same
 * crypto.
 */
package com.cytavel.networking.http.core

import android.Manifest.permission.READ_PHONE_STATE
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.cytavel.devicefingerprint.FingerprintManager
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.DynamicCryptoInterceptor
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import com.cytavel.networking.crypto.UpdateDynamicCryptoInterceptor
import com.yanzhenjie.permission.AndPermission
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 加密interceptor
 */
class CryptoInterceptor(
    context: Context,
    secretUrl: String,
    crypto: RequestCrypto,
    private val isDynamicCrypto: Boolean
) : Interceptor {


    /**
     * Assigned only when isDynamicCrypto is true; intercept reads these two only on a branch that
     * also requires isDynamicCrypto, so they are never read unassigned.
     */
    private lateinit var updateDynamicCryptoInterceptor: UpdateDynamicCryptoInterceptor
    private lateinit var dynamicCryptoInterceptor: DynamicCryptoInterceptor
    private val staticCryptoInterceptor = StaticCryptoInterceptor(crypto)
    private val appContext: Context = context.applicationContext
    /**
     * Read again on every request rather than cached, so consent given later takes effect without
     * rebuilding this interceptor.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)


    init {
        if (isDynamicCrypto) {
            // Construction fails here if a dynamic scheme has an empty secretUrl, so the dynamic
            // interceptors are never built without a URL.
            if (TextUtils.isEmpty(secretUrl)) {
                throw IllegalArgumentException("动态密钥加密方案必须在Config类里传入有效的secretUrl")
            }
        }

        if (isDynamicCrypto) {
            Log.i("dddddd,","CryptoInterceptor is called secretUrl is/${secretUrl}")
            dynamicCryptoInterceptor =
                DynamicCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)
            updateDynamicCryptoInterceptor =
                UpdateDynamicCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)

        }
    }

    private fun hasPhoneStatePermission(context: Context) =
        AndPermission.hasPermissions(context, READ_PHONE_STATE)

    override fun intercept(chain: Interceptor.Chain): Response {

        Log.i("dddddd,","intercept is called/${NetworkManager.config.sendDeviceInfo}")
        if (!NetworkManager.config.sendDeviceInfo) {
            return chain.proceed(chain.request())
        }

        // A request with no body, or with no String tag, is passed on unchanged and skips all
        // encryption.
        val body = chain.request().body() ?: return chain.proceed(chain.request())
        val method = chain.request().tag(String::class.java) ?: return chain.proceed(chain.request())

        Log.i("dddddd,","intercept is really called/${NetworkManager.config.sendDeviceInfo}")
        val permission = hasPhoneStatePermission(appContext)
        // Defaults to false, so a missing consent entry forces the static-key path.
        val isAgree = prefs.getBoolean("sp_is_user_agree_privacy", false)

        //动态密钥开关、电话权限和隐私同意都满足时 采用后台动态接口返回密钥方案
        return if (isDynamicCrypto && permission && isAgree) {//有动态密钥方式
            Log.i("dddddd,","CryptoInterceptor/dynamicCryptoInterceptor is called")
            val isFpManagerEnable = FingerprintManager.instance.isEnabled
            // Example: dynamic on, permission granted, consent true and fingerprint enabled gives
            // the update interceptor; the same with fingerprint disabled gives the plain dynamic
            // one.
            if (isFpManagerEnable) {
                //设备指纹开启时使用更新密钥的拦截器
                 updateDynamicCryptoInterceptor.intercept(chain)
            } else {
                dynamicCryptoInterceptor.intercept(chain)
            }
        } else {  //使用常规密钥方式
            Log.i("dddddd,","CryptoInterceptor/staticCryptoInterceptor is called")
            staticCryptoInterceptor.intercept(chain)
        }
    }
}
