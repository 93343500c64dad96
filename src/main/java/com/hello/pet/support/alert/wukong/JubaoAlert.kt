/*
 * Shows a bottom-anchored report alert loaded from the URL preloaded under key, which it shares
 * with UserFeedbackAlert; the two are told apart by type "jubao". When the page sends
 * "user.jubao", the alert is dismissed and a confirm dialog appears. Confirming sends a
 * sendMessage request through the data service, and its reply opens a completion dialog.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.PetServiceManager
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

class JubaoAlert(var activity: Activity?, data: HashMap<String, Any>, val key: String = "user_feedback") : WukongAlertBase() {
    /**
     * This is the same map object as data, so it also carries the type entry added in init;
     * catHouseId is read from it when the report is sent.
     */
    private val reportData: HashMap<String, Any> = data

    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        // This writes into the caller's own map before loading.
        data["type"] = "jubao"
        loadAlert(activity = activity,url = url,params = data)
    }

    override fun show() {
        bindResultCallback { isReady ->
            if (isReady) {
                insertAd?.show()
            }
        }
    }

    override fun handleAction(action: String, data: Any?) {
        // Only user.jubao is handled; other actions do nothing here, since super is not called.
        when (action) {
            "user.jubao" -> {
                dismiss()
                val dialogBuilder = EasyBikeDialog.Builder(activity)
                dialogBuilder.setMessage("是否确认举报")
                    .setPositiveButton("确认") { dialogInterface, _ ->
                        val rservice = PetServiceManager.getService<IPetDataService>("BLOCK_DATASERVICE")
                        val map = HashMap<String, Any>()
                        // A missing catHouseId becomes an empty string, so the map keeps non-null
                        // values.
                        map["catHouseId"] = reportData["catHouseId"] ?: ""
                        map["type"] = "100"
                        rservice.request("sendMessage",map) { cmdName, result, params -> showReportDoneDialog() }
                        dialogInterface.dismiss()
                    }.setNegativeButton("取消") { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                dialogBuilder.create().show()

            }
        }
    }

    override fun dismiss() {
        insertAd?.cancel()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    private fun showReportDoneDialog() {
        val dialogBuilder = EasyBikeDialog.Builder(activity)
        dialogBuilder.setTitle("举报完成")
        dialogBuilder.setMessage("您举报的内容已收到，我们将在24小时内处理完成。")
            .setPositiveButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        dialogBuilder.create().show()
    }
}
