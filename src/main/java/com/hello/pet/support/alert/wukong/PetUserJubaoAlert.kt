/*
 * Shows a bottom-anchored report alert, loaded from the URL preloaded under alertKey with the data
 * tagged as a report. When the loaded content sends the report action, the alert closes and asks
 * the user to confirm. Confirming sends a request through the data service, and its callback opens
 * a completion dialog. Cancelling only closes the confirmation dialog.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

class PetUserJubaoAlert(var activity: Activity?, data: HashMap<String, Any>, val alertKey: String = "user_feedback") : AbstractWuKongAlert() {

    /**
     * This is the same map passed to loadAndShow, so it also carries the type tag, and
     * confirmReport reads catHouseId from it.
     */
    private val reportData: HashMap<String, Any> = data

    override fun getGravity(): Int = Gravity.BOTTOM

    init {
        val url = PetAlertPreload.getInstance().getPreloadUrl(alertKey)
        data.put("type", "jubao")
        loadAndShow(activity, url, data)
    }

    override fun show() {
        whenLoaded {
            if (it) insert?.show()
        }
    }

    override fun dismiss() {
        insert?.cancel()
    }

    override fun onAction(mActionName: String, data: Any?) {
        if (mActionName == "user.jubao") {
            dismiss()
            val dialogBuilder = EasyBikeDialog.Builder(activity)
            dialogBuilder.setMessage("是否确认举报")
                    .setPositiveButton("确认") { di, i -> confirmReport(this@PetUserJubaoAlert, di, i) }
                    .setNegativeButton("取消") { di, i -> dismissDialog(di, i) }

            dialogBuilder.create().show()
        }
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onCancel(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun confirmReport(alert: PetUserJubaoAlert, di: DialogInterface, i: Int) {
        // A missing catHouseId is sent as an empty string, and the type is always 100.
        val dataService = PetServiceManager.getService("BLOCK_DATASERVICE") as IPetDataService

        // 请求
        dataService.request("sendMessage", hashMapOf<String, Any>("catHouseId" to (reportData["catHouseId"] ?: ""), "type" to "100"))
        { action, result, data ->
            onReportSent(alert, action, result, data)
        }
        // The confirmation dialog closes as soon as the request is issued, without waiting for the
        // callback.
        di.dismiss()

    }

    /**
     * The completion dialog is shown whatever action, result or data the request returns.
     */
    private fun onReportSent(alert: PetUserJubaoAlert, action: String?, result: PetServiceResult?, data: Any?) {
        alert.showReportComplete()
    }

    private fun showReportComplete() {
        val dialogBuilder = EasyBikeDialog.Builder(activity)
        dialogBuilder.setTitle("举报完成")
        dialogBuilder.setMessage("您举报的内容已收到，我们将在24小时内处理完成。")
                .setPositiveButton("确认") { di, i -> onCancel(di, i) }
        dialogBuilder.create().show()
    }

}
