package com.cytavel.userbundle.business.ThirdAuth

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthDetailListener
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager

/**
 * 第三方授权桥接中转页 (BridgeRoute.THIRD_AUTH_BRIDGE): a route or link carrying platform and an
 * optional redirectUrl (as query parameters or extras) starts the third-party authorisation; the
 * page closes when the flow ends.
 */
class UserThirdAuthBridgeActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = HashMap<String, Any>()
        param("platform")?.toIntOrNull()?.let { params["platform"] = it }
        param("redirectUrl")?.let { params["redirectUrl"] = it }
        UserThirdAuthManager(this).loginWithParams(params, object : UserThirdAuthDetailListener() {
            override fun onFinished(code: Int?, message: String?) {
                finish()
            }
        })
    }

    private fun param(key: String): String? =
        intent.data?.getQueryParameter(key) ?: intent.extras?.get(key)?.toString()
}
