/*
 * Loads the user's message notification settings for display, first from a locally cached JSON
 * copy and then from the server, and sends edited settings back. loadData resets firstLoad and
 * launches the cache read and the network request as two coroutines on the IO dispatcher. Each one
 * switches to Main to hide the loading indicator and update the view. A network result that
 * carries settings clears firstLoad and overwrites the cache. The cache read shows its list only
 * while firstLoad is still true, so a cache result that finishes later does not replace fresher
 * network data.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.awaitApi
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.setting.SettingService
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("EXPERIMENTAL_API_USAGE")
class MessageNotificationPresenterImpl(
    context: Context,
    private var view: MessageNotificationPresenter.View
) : MessageNotificationPresenter, AbstractPresenter(context, view as ErrorMessageView) {
    /**
     * The same instance writes the cached JSON and parses it back, so both directions use the same
     * field mapping.
     */
    private val gson = Gson()
    /**
     * 是否第一次拉取数据
     */
    private var firstLoad = true
    /**
     * 网络获取消息通知列表数据
     */
    private fun loadNetworkMessageSettingListData() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val service = UserNetClient.getInstance().create(SettingService::class.java)
                // The request carries the stored user id converted to Long plus two fixed strings,
                // and awaitApi yields the result object checked below on this IO coroutine.
                val data = service.getMessageSettings(
                    UserMessageSettingAction(
                        DBAccessor.getInstance().userDBAccessor.userNewId.toLong(),
                        "cytavel", "TOAST"
                    )
                ).awaitApi(this@MessageNotificationPresenterImpl)
                // View calls and the firstLoad update run on the main thread, which also orders
                // them against the cache coroutine's check of firstLoad.
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                    if (data.isSuccess) {
                        if (!data.data.isNullOrEmpty()) {
                            // Only the first entry of data and its first settings element are
                            // used; with two entries, only entry 0's first capsuleGroup is shown
                            // and cached.
                            data.data?.get(0)?.userCapsuleMessageSettings?.let {
                                if (it.isNotEmpty()) {
                                    // Cleared before showing, so a cache read that completes after
                                    // this point skips its own showMessageSettings call.
                                    firstLoad = false
                                    view.showMessageSettings(it[0].capsuleGroup)
                                    // The file and key names must match the ones read in
                                    // loadCacheMessageSettingListData, or the cache is never
                                    // found.
                                    SPHandle.getInstance(context, "UserCapsuleMessageSettingsListSP")
                                        .putString("UserCapsuleMessageSettingsList",gson.toJson(it[0].capsuleGroup))
                                }
                            }
                        }
                    } else if (data.isCanceled) {

                    } else {

                    }
                }
            }catch (e:Exception){
                // Any exception from the request or parsing only hides the loading indicator; the
                // view is left as it was.
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                }
            }
        }
    }
    /**
     * 获取缓存消息通知列表数据
     */
    private fun loadCacheMessageSettingListData(){
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val userMsgSettingsListJSON =
                    SPHandle.getInstance(
                        context,
                        "UserCapsuleMessageSettingsListSP"
                    ).getString("UserCapsuleMessageSettingsList")
                // A missing or blank cached string skips parsing and the view update.
                if (!userMsgSettingsListJSON.isNullOrBlank()) {
                    // The TypeToken keeps the List element type so Gson builds
                    // CapsuleMessageSettingsModel objects.
                    val userMsgSettingModels = gson.fromJson<List<CapsuleMessageSettingsModel>>(userMsgSettingsListJSON, object : TypeToken<List<CapsuleMessageSettingsModel>>() {}.type)
                    withContext(Dispatchers.Main) {
                        view.hideLoading()
                        if (!userMsgSettingModels.isNullOrEmpty() && firstLoad) {
                            view.showMessageSettings(userMsgSettingModels!!)
                        }
                    }
                }
            } catch (e: Exception){
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                }
            }
        }
    }

    /**
     * Both loads run at once and may finish in either order; firstLoad decides whether the cached
     * list may still be shown.
     */
    override fun loadData() {
        // 先显示缓存列表数据，网络数据返回后再刷新列表
        firstLoad = true
        loadCacheMessageSettingListData()
        loadNetworkMessageSettingListData()
    }


    override fun reportMessageSettings(data: List<CapsuleMessageSettingsModel>) {
        // Reports use the "PUSH" value, while the fetch above sends "TOAST".
        val params = ReportMessageSettingAction("PUSH", "cytavel", data)
        // The response is observed on the main thread and bound through autoDispose(); both
        // callbacks only defer to ApiObserver.
        UserNetClient.getInstance().create(SettingService::class.java)
            .reportMessageSettings(params)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<String>() {
                /**
                 * 业务失败回调
                 *
                 * @param errorCode 错误码
                 * @param errorMsg  错误描述
                 */
                override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                    super.onApiFailed(errorCode, errorMsg)

                }

                /**
                 * 业务成功回调
                 *
                 * @param data 数据
                 */
                override fun onApiSuccess(data: String) {
                    super.onApiSuccess(data)

                }


            })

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

    fun getView(): MessageNotificationPresenter.View {
        return view
    }

    /**
     * The coroutines read the view property when they resume, so a running load updates whichever
     * view is set at that moment.
     */
    fun setView(view: MessageNotificationPresenter.View) {
        this.view = view
    }

}
