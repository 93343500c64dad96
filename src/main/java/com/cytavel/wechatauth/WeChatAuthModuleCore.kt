/*
 * Starts a WeChat login through the WeChat Open SDK and routes the result back to the caller's
 * AuthFinishCallBack. login saves the callback in WeChatAuthStore and sends a SendAuth request;
 * the result arrives as a local broadcast, which AuthResultReceiver turns into a JSONObject and
 * hands to onAuthResult. onAuthResult reads the callback from the store, invokes it and then asks
 * the store to clear it. The receiver is registered after the first successful send and stays
 * registered until clear is called.
 */
package com.cytavel.wechatauth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.intf.IAuthModule
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

object WeChatAuthModuleCore : IAuthModule {

    private var authCallback: AuthFinishCallBack? = null
    private var receiver: AuthResultReceiver? = null
    private var receiverContext: Context? = null

    /**
     * Copies the error code, which defaults to -1 when the extra is absent, and the code, state,
     * language and country strings from the broadcast into one JSONObject under the same keys.
     */
    private class AuthResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val result = JSONObject()
            result.put(
                Constants.errCodeKey(),
                intent?.getIntExtra(Constants.errCodeKey(), -1)
            )
            result.put(Constants.codeKey(), intent?.getStringExtra(Constants.codeKey()))
            result.put(Constants.stateKey(), intent?.getStringExtra(Constants.stateKey()))
            result.put(Constants.langKey(), intent?.getStringExtra(Constants.langKey()))
            result.put(Constants.countryKey(), intent?.getStringExtra(Constants.countryKey()))
            onAuthResult(result)
        }
    }

    /**
     * When params is non-null it must hold the app id, scope and state keys, because
     * JSONObject.getString throws when a key is missing; an empty app id or scope falls back to
     * the defaults.
     */
    private fun startWeChatAuth(context: Context?, params: JSONObject?) {
        context?.let {

            val appId = params?.getString(Constants.appIdKey())
            val scope = params?.getString(Constants.scopeKey())
            val state = params?.getString(Constants.stateKey())


            val realAppId = if (TextUtils.isEmpty(appId)) {
                Constants.defaultAppId()
            } else {
                appId
            }
            val realScope = if (TextUtils.isEmpty(scope)) {
                Constants.defaultScope()
            } else {
                scope
            }

            val api = WXAPIFactory.createWXAPI(it, realAppId, true)
            val req = SendAuth.Req()
            req.scope = realScope
            // An empty state is left off the request.
            if (!TextUtils.isEmpty(state)) {
                req.state = state
            }

            // If the SDK refuses the request, the status is written into params and reported at
            // once, so the callback still fires; with null params it receives null.
            if (!api.sendReq(req)) {
                params?.put(Constants.statusKey(), Constants.sendFailedStatus())
                onAuthResult(params)
                return@let
            }

            // Registering only once keeps repeated logins from adding duplicate receivers; the
            // application context is kept because clear needs it to unregister.
            if (receiver == null) {
                receiver = AuthResultReceiver()
                receiverContext = it.applicationContext
                val filter = IntentFilter(Constants.authResultAction())
                LocalBroadcastManager.getInstance(it)
                    .registerReceiver(receiver!!, filter)
            }
        }
    }

    /**
     * Drops the callback field and unregisters the receiver, so the next successful send registers
     * it again; the callback held in WeChatAuthStore is not touched here.
     */
    fun clear() {
        authCallback = null
        receiver?.let { r ->
            receiverContext?.let { c ->
                LocalBroadcastManager.getInstance(c).unregisterReceiver(r)
            }
        }
        receiver = null
        receiverContext = null
    }

    override fun login(
        context: Context?,
        uriParams: JSONObject?,
        callback: AuthFinishCallBack?
    ) {
        // With a null context nothing is stored or sent, and the callback is never called.
        context?.let {
            authCallback = callback
            WeChatAuthStore.setCallback(callback)
            startWeChatAuth(context, uriParams)
        }
    }

    /**
     * Reached both from send failures and from broadcast results.
     */
    fun onAuthResult(result: JSONObject?) {
        WeChatAuthStore.getCallback()?.onAuthFinished(result)
        WeChatAuthStore.clearCallback()
    }

}
