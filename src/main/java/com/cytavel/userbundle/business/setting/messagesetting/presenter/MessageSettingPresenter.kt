/*
 * Shows a user's push message settings from two sources: a JSON copy in shared preferences and a
 * request to the server. loadSettings resets finished, then starts both reads as IO coroutines.
 * Each read hands its result to the view on the main thread. A server list clears finished so that
 * a later cache read cannot replace it, and the server list is then written back as the new cache.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.setting.SettingApi
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageSettingPresenter(
    context: Context,
    view: MessageSettingContract.MessageSettingView
) : BasePresenter2(context, view), MessageSettingContract {

    var view = view

    private val gson = Gson()

    // While true, cached settings may still be shown; cleared once the server list arrives
    private var finished = true

    /**
     * finished must be reset before both launches so that each new load lets the cache show again
     * until the server answers.
     */
    override fun loadSettings() {
        finished = true

        /**
         * 首次，本地消息设置列表
         */
        this.loadCachedSettings()

        /**
         * 上次，服务消息设置列表
         */
        this.fetchRemoteSettings()
    }

    private fun loadCachedSettings() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val sp = SharedPrefsHelper
                        .getInstance(context, "UserCapsuleMessageSettingsSP")
                val cached = sp.getString("UserCapsuleMessageSettings")
                // If nothing is cached, this coroutine never calls hideLoading and leaves the
                // indicator to the remote fetch.
                if (!cached.isNullOrBlank()) {
                    val model = gson.fromJson<List<UserCapsuleMessageSettingsModel>>(
                            cached,
                            object : TypeToken<List<UserCapsuleMessageSettingsModel>>() {}.type
                    )
                    // finished is read and written only on the main dispatcher, so the cache and
                    // remote paths check it one after the other.
                    withContext(Dispatchers.Main) {
                        view.hideLoading()
                        // If the server list has already been shown, finished is false and the
                        // older cached list is dropped.
                        if (!model.isNullOrEmpty() && finished) {
                            view.onSettingsLoaded(model)
                        }
                    }
                }
            } catch (e: Exception) {
                // A read or parse failure hides the indicator and shows nothing.
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                }
            }
        }
    }

    private fun fetchRemoteSettings() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val api = ServiceLocator.factory.create(SettingApi::class.java)
                val userId = AccountManager.getInstance().userInfo.userNewId
                val action = UserMessageSettingAction(
                        userId.toLong(),
                        "cytavel",
                        "PUSH"
                )
                val call = api.getMessageSettings(action)
                val response = call.awaitHiResponse(this@MessageSettingPresenter)
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                    // An unsuccessful or empty response only hides the indicator, so any cached
                    // list stays on screen.
                    if (response.isSuccess) {
                        if (!response.data.isNullOrEmpty()) {
                            // Only the first returned entry's settings are used.
                            val data = response.data?.get(0)?.userCapsuleMessageSettings
                            // Cleared before showing, so a cache read that finishes later skips
                            // its onSettingsLoaded call.
                            finished = false

                            view.onSettingsLoaded(data)
                            val sp = SharedPrefsHelper
                                    .getInstance(context, "UserCapsuleMessageSettingsSP")
                            // The stored JSON uses the same key and file that loadCachedSettings
                            // reads on the next load.
                            sp.putString("UserCapsuleMessageSettings", gson.toJson(data))
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                }
            }
        }
    }

    override fun onCreate() {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }

    override fun onLowMemory() {
        TODO("Not yet implemented")
    }

    override fun onPause() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        TODO("Not yet implemented")
    }

    override fun onStop() {
        TODO("Not yet implemented")
    }
}
