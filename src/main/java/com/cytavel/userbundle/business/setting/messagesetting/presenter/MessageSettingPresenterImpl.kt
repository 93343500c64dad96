/*
 * Shows a user's push message settings, first from a locally stored JSON copy and then from the
 * server, and saves the server result as the new local copy. loadData starts both loads at once on
 * IO coroutines, and each one switches to the Main dispatcher to hide loading and update the view.
 * The shared cacheLoadPending flag is read and written only on Main, so the server result wins:
 * once it has been shown, a cached result that arrives later is dropped.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.setting.SettingService
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageSettingPresenterImpl(
        context: Context,
        var view: MessageSettingPresenter.View
) : AbstractPresenter(context, view), MessageSettingPresenter {


    private val gson = Gson()
    // Cached settings are only shown until the network result has been shown
    private var cacheLoadPending = true

    override fun loadData() {
        // Reset before both loads start, so that on a reload the cache can show again until the
        // new server result arrives.
        cacheLoadPending = true
        loadCacheMessageSettingData()
        loadNetworkMessageSettingData()
    }

    private fun loadCacheMessageSettingData() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val settings = SPHandle.get(context, "UserCapsuleMessageSettingsSP").getString("UserCapsuleMessageSettings")
                if (!settings.isNullOrBlank()) {
                    // The TypeToken keeps the list's element type for Gson. Malformed JSON throws
                    // here and ends in the catch block, which only hides loading.
                    val newUserMessageSetting: List<UserCapsuleMessageSettingsModel>? = gson.fromJson(settings, object : TypeToken<List<UserCapsuleMessageSettingsModel>>() {}.type)
                    withContext(Dispatchers.Main) {
                        view.hideLoading()
                        // Cached data is shown only if it is non-empty and the server result has
                        // not been shown yet.
                        if (!newUserMessageSetting.isNullOrEmpty() && cacheLoadPending) {
                            view.showMessageSettings(newUserMessageSetting)
                        }
                    }
                }
            }catch (e:Exception){
                withContext(Dispatchers.Main){
                    view.hideLoading()
                }
            }
        }
    }

    private fun loadNetworkMessageSettingData() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val service = UserNetClient.create(SettingService::class.java)
                val userId = DBAccessor.getInstance().userDBAccessor.userNewId
                // The stored user id is widened to Long for the request, and the call suspends
                // until the response arrives.
                val resp = service.getMessageSettings(UserMessageSettingAction(userId.toLong(), "cytavel", "PUSH")).awaitResponse(this@MessageSettingPresenterImpl)

                withContext(Dispatchers.Main) {
                    view.hideLoading()
                    if (resp.isSuccess) {
                        val data = resp.data
                        if (!data.isNullOrEmpty()) {
                            // Only the first entry of the response list supplies the settings.
                            val userCapsuleMessageSettings = resp.data?.get(0)?.userCapsuleMessageSettings
                            // Cleared before showing, so a cache read still in flight cannot
                            // overwrite newer server data.
                            cacheLoadPending = false
                            view.showMessageSettings(userCapsuleMessageSettings)
                            // Written to the same store and key that the cache load reads, so the
                            // next loadData shows these settings first.
                            SPHandle.get(context, "UserCapsuleMessageSettingsSP").put("UserCapsuleMessageSettings", gson.toJson(userCapsuleMessageSettings))
                        }
                    } else if (resp.isCanceled) {

                    } else {

                    }
                }
            } catch(e:Exception){
                // On any failure the view keeps what it already shows, and only the loading state
                // is cleared.
                withContext(Dispatchers.Main){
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
