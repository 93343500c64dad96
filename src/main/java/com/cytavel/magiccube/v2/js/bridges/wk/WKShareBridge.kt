/*
 * Handles a JavaScript "share" call by reading share fields from the "params" map of the first
 * argument and optionally capturing a card node's view as a compressed bitmap. It then either
 * saves that bitmap to the gallery or passes everything to a share helper kept per activity. Both
 * paths report back to the same JavaScript object through callJsMethod, with the status "success"
 * or "error". Neither path reports anything once the main JavaScript object is destroyed.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.graphics.Bitmap
import com.talrelia.ckshare.ShareInfo
import com.cytavel.magiccube.share.WKLifecycleCore
import com.cytavel.magiccube.share.WKShareHelper
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.publicbundle.utils.FileUtils

class WKShareBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getName(): String {
        return "share"
    }

    /**
     * Returns without any JavaScript callback if the context is invalid, the context is not an
     * Activity, config is missing, there is no first argument, or that argument is null or
     * undefined.
     */
    override fun invoke2(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isContextValid) return
        val dialog = context as? Activity ?: return
        config ?: return

        // This first argument is both the source of the parameters and the receiver of the result
        // callback.
        val protoProxy = array?.getObject(0) ?: return

        if (!protoProxy.isNull() && !protoProxy.isUndefined()) {

            val params = protoProxy.getMap<String, Any>("params")
            // Missing fields become empty strings, while the mini program user name and path stay
            // null. The mini program type falls back to 0 when it is absent or not an integer, so
            // "abc" gives 0.
            val nodeId: String = params?.get("nodeId")?.toString() ?: ""
            val shareType = WKShareHelper.parseShareType(params?.get("shareType")?.toString())
            val mediaType: String = params?.get("mediaType")?.toString() ?: ""
            val title: String = params?.get("title")?.toString() ?: ""
            val desc: String = params?.get("desc")?.toString() ?: ""
            val content: String = params?.get("content")?.toString() ?: ""
            val shareUrl: String = params?.get("shareUrl")?.toString() ?: ""
            val shareImageUrl: String = params?.get("shareImageUrl")?.toString() ?: ""
            val miniProgramUserName: String? = params?.get("miniProgramUserName")?.toString()
            val miniProgramPath: String? = params?.get("miniProgramPath")?.toString()
            val miniProgramType = params?.get("miniProgramType")?.toString()?.toIntOrNull() ?: 0

            // Bitmap of the node to share
            val shareBtmp = loadShareBitmap(nodeId, mediaType, shareType)

            // This share type is handled by UIUtils instead of the share helper
            if (shareType == WKShareHelper.getSaveImageShareType()) {
                // The numeric share type is pushed in both outcomes, so JavaScript can tell them
                // apart only by the status string. The bitmap may be null here if nodeId was
                // blank.
                UIUtils.saveBitmapToGallery(dialog, shareBtmp) { success ->
                    if (main.isDestroyed) return@saveBitmapToGallery
                    val status = if (success) "success" else "error"
                    val jsArray =
                        if (success) WKJSArray(main.wkObject.jsContext()).pushInt(shareType)
                        else WKJSArray(main.wkObject.jsContext()).pushInt(shareType)
                    callJsMethod(protoProxy, status, jsArray)
                }
                // Returning here keeps gallery saves away from the share helper.
                return
            }

            runOnCard {
                shareWithHelper(
                    this,
                    dialog,
                    mediaType,
                    shareType,
                    title,
                    desc,
                    content,
                    shareUrl,
                    shareImageUrl,
                    shareBtmp,
                    miniProgramUserName,
                    miniProgramPath,
                    miniProgramType,
                    main,
                    protoProxy
                )
            }
        }
    }

    companion object {
        private fun shareWithHelper(
            bridge: WKShareBridge,
            dialog: Activity,
            mediaType: String,
            shareType: Int,
            title: String,
            desc: String,
            content: String,
            shareUrl: String,
            shareImageUrl: String,
            shareBtmp: Bitmap?,
            miniProgramUserName: String?,
            miniProgramPath: String?,
            miniProgramType: Int,
            main: MainJsObject,
            protoProxy: IWKJSObject
        ) {
            // Checked again inside the block passed to runOnCard, right before the helper is
            // fetched.
            if (!bridge.isContextValid) return
            // The helper is stored under the activity and the helper key, and WKShareHelper's
            // constructor is passed for use when getOrCreate needs a new instance.
            val helper = WKLifecycleCore.getOrCreate(dialog, WKShareHelper.getHelperKey(), ::WKShareHelper)
            helper.share(mediaType, ShareInfo().apply {
                this.setShareType(shareType)
                this.setTitle(title)
                this.setDesc(desc)
                this.setContent(content)
                this.setShareUrl(shareUrl)
                this.setShareImageUrl(shareImageUrl)
                this.setShareImageBtmp(shareBtmp)
                this.setMiniProgramUserName(miniProgramUserName)
                this.setMiniProgramPath(miniProgramPath)
                this.setMiniProgramType(miniProgramType)
            }) { st, success ->
                if (main.isDestroyed) return@share
                val status = if (success) "success" else "error"
                // Both outcomes send the helper's string st, and only the status differs.
                val jsArray =
                    if (success) WKJSArray(main.wkObject.jsContext()).pushString(st)
                    else WKJSArray(main.wkObject.jsContext()).pushString(st)
                bridge.callJsMethod(protoProxy, status, jsArray)
            }
        }
    }

    /**
     * Returns null unless nodeId is non-blank and either mediaType is "2" or the share type is the
     * save-image type. For example, mediaType "1" with another share type returns null without
     * touching the card. It also returns null when the card or node is missing; otherwise the
     * captured view goes through FileUtils.compressBitmap with 500.0.
     */
    private fun loadShareBitmap(nodeId: String?, mediaType: String?, shareType: Int?): Bitmap? {
        if (nodeId.isNullOrBlank()) return null
        if (mediaType != "2" && shareType != WKShareHelper.getSaveImageShareType()) return null
        return card?.findNode(nodeId)?.captureView()?.let { FileUtils.compressBitmap(500.0, it) }
    }
}
