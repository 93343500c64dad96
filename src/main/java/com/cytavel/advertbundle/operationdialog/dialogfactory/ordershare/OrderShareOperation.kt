/*
 * Builds a share red-packet dialog for a single order. loadDialog reads orderGuid and optional
 * businessInfo from the arguments. It then requests share data from the marketing service inside
 * the operation's coroutine scope and, on success, passes the page content to createDialog.
 * createDialog loads the pop image off the main thread, falls back to a bundled drawable, picks a
 * page id from shareEntry, builds the dialog and reports success. The businessInfo map and the
 * pageId field are read by the tracking hooks registered in init, so both are filled before the
 * dialog is built.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.cytavel.advertbundle.AdRouter
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogApi
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api.ShareRedPacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view.ShareRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdTrackUtil
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.networking.http.core.awaitHiResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderShareOperation(context: Context) : OperationDialog(context) {
    private var orderGuid: String? = null

    private val shareDialogBuilder : ShareRedPacketDialog.Builder
    /**
     * Starts with the argument entries; activitycode and activityname are added after a successful
     * response, and the tracking hooks read whatever it holds when an event fires.
     */
    private val businessInfo = HashMap<String,String>()
    /**
     * Set in createDialog from shareEntry and read by both the click and page-view tracking hooks.
     */
    private var pageId = ""

    init {
        shareDialogBuilder=ShareRedPacketDialog.Builder(context)
        // Each click on dialog content reports its content id together with the current pageId and
        // businessInfo.
        shareDialogBuilder.setShareClickListener(object : ShareRedPacketDialog.OrderShareClickListener {
            override fun onUbtEvent(contentId: String) {
                AdTrackUtil.trackClick(
                    "platform",
                    pageId,
                    contentId,
                    businessInfo
                )
            }
        })

        shareDialogBuilder.setDialogChangedListener(object : DialogChangedListener {
            // A page view is reported every time the built dialog is shown.
            override fun onShow() {
                AdTrackUtil.trackPageView(
                    "platform",
                    pageId,
                    businessInfo
                )
            }

            override fun onDismiss() {
            }
        })
    }

    override fun createUbtModel(): UbtModel {
        return UbtModel("shareRedPacketsPop", "分享红包弹窗")
    }

    override fun loadDialog(callBack: DialogCallbacks?) {
        ErrorLogger.info("${getUbtModel().modelDesc}-------${getUbtPage()?.pageDesc}")
        readArguments(arguments,callBack)
        // readArguments has already reported a missing orderGuid to the callback, so this check
        // only stops the request from being sent.
        if (orderGuid.isNullOrEmpty()) {
            return
        }

        getCoroutineScope().launch {
                val service = AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                val call = service.shareRedPacket(ShareRedPacketRequest(orderGuid))
                val hiResponse = awaitHiResponse(call)
                if(hiResponse.isSuccess){
                    val shareRedpacketBean = hiResponse.data
                    val pageContentBean = shareRedpacketBean?.pageContent
                    
                    // A successful response without page content is still reported as an error,
                    // using the response's own code and message.
                    if (pageContentBean == null) {
                        callBack?.onError(hiResponse.code, hiResponse.msg)
                        return@launch
                    }

                    // Missing activity fields become empty strings, and these keys overwrite any
                    // same-named entries that came from the arguments.
                    businessInfo["activitycode"] = shareRedpacketBean?.activityCode ?: ""
                    businessInfo["activityname"] = shareRedpacketBean?.activityName ?: ""

                    createDialog(pageContentBean,callBack)

                }else if (hiResponse.isTokenError) {
                    // A token error opens login and calls neither onSuccess nor onError on the
                    // callback.
                    AdRouter.login(context)
                } else if (hiResponse.isApiFailed) {
                    // A response that is none of success, token error or API failure reaches no
                    // callback method.
                    callBack?.onError(hiResponse.code, hiResponse.msg)
                }
        }
    }

    private fun readArguments(arguments: Bundle?, callBack: DialogCallbacks?) {
        if (arguments == null) {
            // Null arguments throw immediately instead of being reported through the callback.
            throw NullPointerException("Bundle can not be empty!")
        }
        if (arguments.containsKey("orderGuid")) {
            orderGuid = arguments.getString("orderGuid")
        }

        if (orderGuid.isNullOrEmpty()) {
            callBack?.onError(-1, "orderGuid can not be empty!")
            return
        }

        if (arguments.containsKey("businessInfo")) {
            // The stored value must be a HashMap, or the cast throws; its entries are added to the
            // field's map, not replacing it.
            val businessInfo = arguments.getSerializable("businessInfo") as HashMap<String, String>
            this.businessInfo.putAll(businessInfo)
        }
    }

    private fun createDialog(pageContent: PageContentBean, callBack: DialogCallbacks?) {
        getCoroutineScope().launch {
            // Load the pop image off the main thread
            val drawable = withContext(Dispatchers.IO) {
                val shareEntry = pageContent.shareEntry
                val popImg = pageContent.popImg ?: ""
                // shareEntry 1 loads the image fit-centred; any other value uses the error-builder
                // options instead.
                val options = if (shareEntry == 1) {
                    ImageOptions.OptionsBuilder().scale(Config.SCALE.FIT_CENTER)
                } else {
                    ImageOptions.errorBuilder(0)
                }
                // A failed load throws; it gives no drawable, so the fallback below applies.
                runCatching { ImageLoader2.loadDrawable(options.buildRequest(popImg), context) }.getOrNull()
            }

            // A null result, whether from a failed load or a loader returning nothing, falls back
            // to the bundled red-packet icon.
            var result: Drawable? = drawable
            if (result == null) {
                result = ContextCompat.getDrawable(context, R.drawable.share_red_package_icon_boy_one)
            }

            // shareEntry 1 maps to the big image-button page id; every other value maps to the
            // share-button page id.
            pageId = if (pageContent.shareEntry == 1) {
                "sharingpackets_Inviter_imagebuttonbig_app"
            } else {
                "sharingpackets_Inviter_sharebutton_app"
            }
            // baseDialog is assigned before onSuccess runs, so the caller receives an operation
            // with its dialog already built.
            baseDialog = shareDialogBuilder
                .setPageId(pageId)
                .setHashMap(businessInfo)
                .setDrawable(result)
                .setPageContentBean(pageContent)
                .create()

            callBack?.onSuccess(this@OrderShareOperation)
        }
    }
}
