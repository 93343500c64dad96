/*
 * Lets callers preload, show, close and dispose a share red packet dialog per order over Sparrow.
 * loadDialog checks orderGuid and ubtPage, loads through AdvertDialogLoader and caches the base
 * dialog in dialogs under the orderGuid. The other three methods look the dialog up by the same
 * key and fail with -5 until a load has succeeded. Only disposeDialog removes the entry, so a
 * closed dialog stays cached and can be shown again.
 */
package com.cytavel.advertbundle.sparrow

import android.app.Dialog
import android.os.Bundle
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.AdvertDialogLoader
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("OrderShareRedPacket")
class OrderShareRedPacketService : HBAdsBaseSparrowService() {
    companion object {
        const val ORDER_GUID_KEY = "orderGuid"
        const val UBT_PAGE_KEY = "ubtPage"
        const val BUSINESS_INFO_KEY = "businessInfo"
    }

    /**
     * Keyed by orderGuid. A second successful load for the same order replaces the earlier entry.
     */
    private val dialogs = HashMap<String, Dialog>()

    /**
     * 预加载弹窗资源
     */
    @SparrowMethod("loadDialog")
    fun preloadDialog(serviceEntity: ServiceEntity) {
        val orderGuid = serviceEntity.params[ORDER_GUID_KEY] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        // ubtPage arrives as an untyped param, so it is turned into JSON and back into a UbtPage.
        // A null result fails the call with -2.
        val ubtPage = JsonUtils.fromJson(JsonUtils.toJson(serviceEntity.params[UBT_PAGE_KEY]), UbtPage::class.java)
        if (ubtPage == null) {
            onFail(serviceEntity, -2, "页面信息不能为空")
            return
        }

        // 额外参数
        val extras = Bundle().apply {
            this.putString(ORDER_GUID_KEY, orderGuid)

            // businessInfo is put into the extras only when present and non-empty.
            val businessInfo = serviceEntity.params[BUSINESS_INFO_KEY] as HashMap<*, *>?
            if (!businessInfo.isNullOrEmpty()) {
                this.putSerializable(BUSINESS_INFO_KEY, businessInfo)
            }
        }

        // 获取弹窗资源
        AdvertDialogLoader.load(activity = serviceEntity.activity, type = AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG, ubtPage = ubtPage, extras = extras, callbacks = object : DialogCallbacks {
            override fun onSuccess(operationDialog: OperationDialog) {
                val baseDialog = operationDialog.baseDialog
                // A loaded dialog without a baseDialog counts as no configured activity and fails
                // with -3. Only a non-null one is cached and reported as success.
                if (baseDialog != null) {
                    dialogs[orderGuid] = baseDialog
                    onSuccess(serviceEntity, true)
                } else {
                    onFail(serviceEntity, -3, "未获取到配置活动")
                }
            }

            override fun onError(code: Int, message: String?) {
                // The loader's own code and message are dropped, so callers always see -4.
                onFail(serviceEntity, -4, "获取配置活动失败")
            }

        }, extraEventCode = "")
    }

    @SparrowMethod("showDialog")
    fun showOrderDialog(serviceEntity: ServiceEntity) {
        val orderGuid = serviceEntity.params[ORDER_GUID_KEY] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        val dialog = dialogs[orderGuid]
        if (dialog == null) {
            onFail(serviceEntity, -5, "请先调用loadDialog方法获取弹窗信息")
        } else {
            // Also redisplays a dialog earlier hidden by closeDialog, since hiding keeps the cache
            // entry.
            dialog.show()
            onSuccess(serviceEntity, true)
        }
    }

    @SparrowMethod("closeDialog")
    fun hideOrderDialog(serviceEntity: ServiceEntity) {
        val orderGuid = serviceEntity.params[ORDER_GUID_KEY] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        val dialog = dialogs[orderGuid]
        if (dialog == null) {
            onFail(serviceEntity, -5, "请先调用loadDialog方法获取弹窗信息")
        } else {
            // hide keeps both the dialog and its cache entry, so showDialog can bring it back.
            dialog.hide()
            onSuccess(serviceEntity, true)
        }
    }

    @SparrowMethod("disposeDialog")
    fun disposeOrderDialog(serviceEntity: ServiceEntity) {
        val orderGuid = serviceEntity.params[ORDER_GUID_KEY] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        val dialog = dialogs[orderGuid]
        if (dialog == null) {
            onFail(serviceEntity, -5, "请先调用loadDialog方法获取弹窗信息")
        } else {
            // Dismissing and then removing ends the dialog for this order. Later show, close or
            // dispose calls fail with -5 until loadDialog runs again.
            dialog.dismiss()
            dialogs.remove(orderGuid)
            onSuccess(serviceEntity, true)
        }
    }
}
