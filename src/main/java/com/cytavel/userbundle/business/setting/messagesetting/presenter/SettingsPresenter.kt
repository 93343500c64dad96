/*
 * Shows a user's message settings in the view, first from a list cached in shared preferences and
 * then from the remote settings API. Both loads run at once on the IO dispatcher and return to the
 * main thread before they touch the view or the flag. pendingCacheDisplay decides which result
 * wins: once the remote list arrives, a cache read that finishes later is dropped. A successful
 * remote load also replaces the cache. saveSettings sends the edited list back through an Rx call.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.userbundle.business.setting.SettingApi
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.api.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsPresenter(
    context: Context,
    var view: NotificationSettingContract.NotificationSettingView
) : BasePresenter2(context, view), NotificationSettingContract {
    private val gson = Gson()

    // Cached settings are shown only until the remote settings have arrived.
    private var pendingCacheDisplay = true

    override fun start() {
        // Reset before both launches, so a restart may show the cache again until the new remote
        // result lands.
        pendingCacheDisplay = true
        loadCachedData()
        loadRemoteData()
    }

    private fun loadCachedData() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val cacheJson = SharedPrefsHelper.getInstance(
                    context,
                    "UserCapsuleMessageSettingsListSP"
                ).getString("UserCapsuleMessageSettingsList")

                if (!cacheJson.isNullOrBlank()) {
                    // An anonymous TypeToken subclass keeps the generic element type that erasure
                    // would lose. Without it, Gson could not build CapsuleMessageSettingsModel
                    // elements.
                    val type = object : TypeToken<List<CapsuleMessageSettingsModel>>() {}.type
                    val cachedList = gson.fromJson<List<CapsuleMessageSettingsModel>>(cacheJson, type)
                    withContext(Dispatchers.Main) {
                        view.hideLoading()
                        // A null or empty cached list shows nothing. The flag is read here on the
                        // main thread, where the remote path clears it, so there is no race
                        // between the two coroutines.
                        cachedList?.takeIf { it.isNotEmpty() }?.let { list ->
                            if (pendingCacheDisplay) {
                                view.onSettingsLoaded(list)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Read or parse failures only hide the loading indicator; no cached data is shown.
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                }
            }
        }
    }

    private fun loadRemoteData() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val settingApi = ServiceLocator.factory.create(SettingApi::class.java)
                val uid = AccountManager.getInstance().userInfo.userNewId.toLong()
                val request = UserMessageSettingAction(uid, "YOUR_APP_ID", "TOAST")
                val response = settingApi.getMessageSettings(request).awaitHiResponse(this@SettingsPresenter)

                withContext(Dispatchers.Main) {
                    view.hideLoading()
                    if (response.isSuccess) {
                        if (!response.data.isNullOrEmpty()) {
                            // Only the first response item and its first settings entry are used.
                            // For example, with two items in data, the second is ignored.
                            val settingsList = response.data?.get(0)?.userCapsuleMessageSettings
                            if (!settingsList.isNullOrEmpty()) {
                                // Cleared before display, so a cache read still in flight cannot
                                // overwrite the fresh list afterwards.
                                pendingCacheDisplay = false
                                view.onSettingsLoaded(settingsList[0].capsuleGroup)
                                // Only the capsuleGroup list is stored, which is the same List
                                // shape that loadCachedData parses back.
                                SharedPrefsHelper.getInstance(
                                    context,
                                    "UserCapsuleMessageSettingsListSP"
                                ).putString(
                                    "UserCapsuleMessageSettingsList",
                                    gson.toJson(settingsList[0].capsuleGroup)
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A network or parse failure leaves any list already shown from the cache on
                // screen.
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                }
            }
        }
    }

    override fun saveSettings(data: List<CapsuleMessageSettingsModel>) {

        val request = ReportMessageSettingAction(
            "PUSH",
            "YOUR_APP_ID",
            data
        )
        // Results are delivered on the main thread. autoDispose ends the subscription with the
        // presenter's scope, so no callback arrives after it.
        ServiceLocator.factory.create(SettingApi::class.java)
            .reportMessageSetting(request)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(SaveSettingsCallback())
    }

    override fun onCreate() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        TODO("Not yet implemented")
    }

    override fun onPause() {
        TODO("Not yet implemented")
    }

    override fun onStop() {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }

    override fun onLowMemory() {
        TODO("Not yet implemented")
    }

    /**
     * Both outcomes defer to ApiResultObserver's own handling, so saving does not update the view.
     */
    class SaveSettingsCallback : ApiResultObserver<String>() {
        override fun onApiSuccess(data: String) {
            super.onApiSuccess(data)
        }

        override fun onApiFailed(code: Int, msg: String?) {
            super.onApiFailed(code, msg)
        }
    }

}
