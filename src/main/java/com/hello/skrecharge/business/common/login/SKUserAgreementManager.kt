/*
 * Records the user's consent to agreements on the server and runs the authentication step after
 * login. startSKLogin calls the auth service with the current user's id. On success it broadcasts
 * a local login action and, when asked, marks the agreement stored in SKLoginManager through
 * markAgreements as a launch record. A 403 response passes the server message to the avatar
 * listener. markAgreements wraps SKNetApi's two calls and turns every outcome into one Boolean
 * callback.
 */
package com.hello.skrecharge.business.common.login

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.skrecharge.business.common.model.api.SKUserAuthAction
import com.hello.skrecharge.business.common.model.entity.Agreement
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.hello.skrecharge.business.common.net.SKNetApi
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.caltalor.business.login.user.SKUserAuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SKUserAgreementManager {

    /**
     * isLaunch picks the endpoint. A null success flag or a failure callback both report false,
     * and each request sends the current token. Null entries of ids are left out.
     */
    fun markAgreements(isLaunch: Boolean, ids: ArrayList<Agreement?>?, result: (Boolean) -> Unit) {
        if (isLaunch) {
            // A null ids becomes an empty list, so a request is still made, just with no entries.
            SKNetApi.recordLaunchAgreement(ArrayList(ids.orEmpty().filterNotNull()), { isSuc ->
                result.invoke(isSuc?:false)
            }, { fail, msg ->
                result.invoke(false)
            }, {
                it.token = SKUserAuthManager.getInstance()?.getToken()
            })
        } else {
            SKNetApi.fetchGeneralAgreement(ArrayList(ids.orEmpty().filterNotNull()), { isSuc ->
                result.invoke(isSuc?:false)
            }, { fail, msg ->
                result.invoke(false)
            }, {
                it.token = SKUserAuthManager.getInstance()?.getToken()
            })
        }
    }


    /**
     * 启动登陆
     */
    fun startSKLogin(
        context: Context?,
        needMarks: Boolean,
        listener: SKUserAuthManager.AvatarListener? = null
    ) {
        // Runs on the main dispatcher, so the broadcast and the listener call below happen on the
        // main thread.
        GlobalScope.launch(Dispatchers.Main) {
            ServiceProvider2.authService.userAuth(
                SKUserAuthAction().apply {
                    userNewId = AccountManager.getInstance().getUserInfo().getUserNewId()
                }
            ).awaitHiResponse()?.apply {
                // A success flag with null data counts as failure and goes to the else branch,
                // where only code 403 is acted on.
                if (this.isSuccess() && this.data != null) {
                    // A null context skips only the broadcast; agreement marking below still runs.
                    context?.apply {
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(Intent("com.cytavel.sk.login_action"))
                    }

                    if (needMarks) {
                        val loginAgreement = ArrayList<Agreement?>()
                        // If no agreement was ever stored, an Agreement built from two nulls is
                        // still added and sent, and the result is ignored.
                        val agreement = SKLoginManager.getInstance().loginAgreement
                        loginAgreement.add(Agreement(agreement?.ids, agreement?.agreementSource))
                        markAgreements(true, loginAgreement) { }
                    }
                } else {
                    // A 403 with no listener does nothing, and a null msg is passed as an empty
                    // string.
                    if (this.code == 403 && listener != null) {
                        listener.onAvatarChanged(this.msg ?: "")
                    }
                }
            }

        }
    }


}
