/*
 * Loads and shows the gift-package action dialog. loadDialog launches a coroutine on the base
 * scope and sends an ActionDialogRequest through OperationDialogApi; on success it passes the data
 * to showActionDialog. That method rejects empty data, a missing URL or a used-up daily quota, and
 * otherwise builds a half-screen, full-screen or plain web dialog by pageType and stores it in
 * baseDialog. The page reports clicks and exposures through hybridBehavior, and each exposure
 * raises the same fatigue counter that showActionDialog checks, so both must keep identical keys.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions

import android.content.Context
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogApi
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionDefaultWebDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionFullScreenDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionHalfScreenDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdvertIdHelper
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.FatigueUtils
import kotlinx.coroutines.launch

class ActionOperation(context: Context) : OperationDialog(context) {
    companion object {
        //半屏弹框
        const val PAGE_TYPE_HALF_SCREEN = 1
        //全屏弹框
        const val PAGE_TYPE_FULL_SCREEN = 2
        //原生浏览器弹框
        const val PAGE_TYPE_DEFAULT_WEB = 3
    }


    /**
     * Set only once the response has passed every check, and before pageType is examined, so it is
     * kept even when no dialog gets built.
     */
    private var dialogInfo: ActionDialogInfo? = null

    /**
     * 广告h5与原生通信接口
     */
    private val hybridBehavior = object : HybridAdvertBehavior {
        override fun onClickBtnEvent(h5map: HashMap<String, String>) {
            trackClickEvent(getUbtModel().modelId, h5map)
        }

        // Shown code raises the fatigue count only here, on an exposure the page reports, not when
        // showActionDialog builds the dialog.
        override fun onModelExposeEvent(h5map: HashMap<String, String>) {
            trackExposeEvent(h5map)
            FatigueUtils.increaseShowCount(
                context,
                "last_ride_over_lack_draw_count",
                "last_ride_over_lack_draw_time"
            )
        }
    }

    /**
     * 实例化并展示弹框
     */
    private fun showActionDialog(j: ActionDialogInfo?) {
        //url检查
        val nullParamsInterceptor = when {
            // The checks run in order and the first hit wins: null comes first so that later
            // branches can read j, and the fatigue check comes last, using the fatigueTime from
            // the response.
            j == null -> "接口返回数据为空！"
            //广告页面为空不弹窗并告知错误信息
            j.activityUrl.isNullOrEmpty() -> "url 不能为空 ！"
            //被疲劳度干掉不弹窗
            !FatigueUtils.canShow(context, "last_ride_over_lack_draw_count", "last_ride_over_lack_draw_time", j.fatigueTime) -> "当日展示次数已经用完！"
            else -> null
        }
        if (nullParamsInterceptor != null) {
            ErrorLogger.log(nullParamsInterceptor)
            return
        }
        dialogInfo = j



        // The null case already returned above, so the !! cannot throw here; any pageType other
        // than 1, 2 or 3 yields null, skips create(), and leaves baseDialog null.
        val dialog = when (j!!.pageType) {
            //半屏弹框
            PAGE_TYPE_HALF_SCREEN -> {
                ActionHalfScreenDialog.Builder(context)
                    .setUrl(j.activityUrl!!)
                    .setHybridAdvertBehavior(hybridBehavior)

            }
            //全屏弹框
            PAGE_TYPE_FULL_SCREEN -> {
                ActionFullScreenDialog.Builder(context)
                    .setUrl(j.activityUrl!!)
                    .setHybridAdvertBehavior(hybridBehavior)
            }
            //原生浏览器弹框
            PAGE_TYPE_DEFAULT_WEB -> {
                ActionDefaultWebDialog.Builder(context)
                    .setUrl(j.activityUrl!!)
                    .setHybridAdvertBehavior(hybridBehavior)
            }
            else -> {
                null
            }
        }?.create()

        baseDialog = dialog
    }

    override fun loadDialog(callBack: DialogCallbacks?) {
        ErrorLogger.log("${getUbtModel().modelDesc}-------${getUbtPage()?.pageDesc}")
        getCoroutineScope().launch {
            // The request code wins; only when it is null is an advert ID derived from the dialog
            // source.
            val dialogReq = ActionDialogRequest(
                getRequestCode() ?: AdvertIdHelper.getAdvertId(
                    getDialogSource()
                )
            )
            val dialog = AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                .getActionDialog(dialogReq)
                .awaitHiResponse()


            // A response that is neither a success nor an API failure fires no callback. On
            // success, onSuccess is called after showActionDialog returns, whether or not a dialog
            // was built.
            when {
                dialog.isSuccess -> {
                    //展示逻辑
                    showActionDialog(dialog.data)
                    callBack?.onSuccess(this@ActionOperation)
                }

                dialog.isApiFailed-> {
                    callBack?.onError(dialog.code, dialog.msg)
                }
            }
        }
    }

    /**
     * 拆礼弹框ubtModel
     */
    override fun createUbtModel(): UbtModel {
        return UbtModel(
            "openPackage",
            "拆礼包"
        )
    }
}
