/*
 * Handles the share JS call by reading share fields from the params map of the first JS argument,
 * optionally capturing a node snapshot, and then either saving that image to the gallery or
 * passing a ShareInfo to a cached WKShareHelper. Results go back to JS by calling the success or
 * error method on that same first argument. The gallery path returns right after starting the
 * save, so only the other path posts shareNow.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import android.graphics.Bitmap
import com.talrelia.ckshare.ShareInfo
import com.cytavel.magiccube.share.ShareHelperCache
import com.cytavel.magiccube.share.WKShareHelper
import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsArrayWrapper
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi
import com.cytavel.publicbundle.utils.DirectoryUtils

/**
 * JS Bridge: share。
 *
 * 入参 params 解析：
 * - nodeId / mediaType / shareType / title / desc / content / shareUrl / shareImageUrl / miniProgram*
 */
class ShareBridge : BaseCardBridge(), WkBridge {

    override val name: String
        get() = "share"

    override fun execute(main: MainHolder, jsObject: JsObjectApi?, jsArray: JsArrayApi?) {
        if (!isContextValid()) return
        // Sharing needs an Activity; any other context ends the call without a callback.
        val ctx = context as? Activity ?: return
        if (config == null) return

        // The first argument is both the source of params and the target of the success and error
        // callbacks, so an absent, undefined or null value stops the call.
        val firstArg = jsArray?.getObject(0) ?: return
        if (firstArg.isUndefined || firstArg.isNull) return

        // A missing params map leaves every text field empty and the mini program strings null.
        val params = firstArg.getMap("params")
        val nodeId = params?.get("nodeId")?.toString().orEmpty()
        val shareTypeStr = params?.get("shareType")?.toString()
        val shareType = WKShareHelper.parseShareType(shareTypeStr)
        val mediaType = params?.get("mediaType")?.toString().orEmpty()
        val title = params?.get("title")?.toString().orEmpty()
        val desc = params?.get("desc")?.toString().orEmpty()
        val content = params?.get("content")?.toString().orEmpty()
        val shareUrl = params?.get("shareUrl")?.toString().orEmpty()
        val shareImageUrl = params?.get("shareImageUrl")?.toString().orEmpty()
        val miniProgramUserName = params?.get("miniProgramUserName")?.toString()
        val miniProgramPath = params?.get("miniProgramPath")?.toString()
        // A missing or non-numeric value such as "abc" becomes 0.
        val miniProgramType = params?.get("miniProgramType")?.toString()?.toIntOrNull() ?: 0

        // The node snapshot is only needed for media type "2" or for saving the image
        val bmp = if (nodeId.isBlank()) {
            null
        } else if (mediaType == "2" || shareType == WKShareHelper.limit) {
            val node = card?.findNode(nodeId)
            node?.captureBitmap()?.let { DirectoryUtils.compressBitmap(500.0, it) }
        } else {
            null
        }

        // Local function so it captures the parsed fields and firstArg; the context is checked
        // again because it runs later from postRunnable.
        fun shareNow(newBmp: Bitmap?) {
            if (!isContextValid()) return
            // The helper is looked up in ShareHelperCache under WKShareHelper.TAG and built from
            // the Activity only when absent; the cast assumes the entry under that tag is a
            // WKShareHelper.
            val helper = ShareHelperCache.getOrCreate(
                ctx,
                WKShareHelper.TAG,
                { context -> WKShareHelper(context) }
            ) as WKShareHelper

            val shareInfo = ShareInfo().apply {
                this.shareType = shareType
                this.title = title
                this.desc = desc
                this.content = content
                this.shareUrl = shareUrl
                this.shareImageUrl = shareImageUrl
                this.shareImageBtmp = newBmp
                this.miniProgramUserName = miniProgramUserName
                this.miniProgramPath = miniProgramPath
                this.miniProgramType = miniProgramType
            }

            helper.share(mediaType, shareInfo) { jsShareType, success ->
                if (main.isActive()) return@share
                // Both callbacks pass the jsShareType string reported by the helper, not the
                // parsed shareType int.
                if (success) {
                    callJsMethod(
                        jsObject = firstArg,
                        methodName = "success",
                        param = JsArrayWrapper(main.mainData.getJsContext()).pushString(jsShareType)
                    )
                } else {
                    callJsMethod(
                        jsObject = firstArg,
                        methodName = "error",
                        param = JsArrayWrapper(main.mainData.getJsContext()).pushString(jsShareType)
                    )
                }
            }
        }

        // When shareType equals WKShareHelper.limit, bmp is saved to the gallery instead of being
        // shared, and the callback reports the numeric shareType.
        if (shareType == WKShareHelper.limit) {
            DeviceUtils2.saveBitmapToGallery(ctx, bmp) { isSuccess ->
                if (main.isActive()) return@saveBitmapToGallery
                if (isSuccess) {
                    callJsMethod(
                        jsObject = firstArg,
                        methodName = "success",
                        param = JsArrayWrapper(main.mainData.getJsContext()).pushInt(shareType)
                    )
                } else {
                    callJsMethod(
                        jsObject = firstArg,
                        methodName = "error",
                        param = JsArrayWrapper(main.mainData.getJsContext()).pushInt(shareType)
                    )
                }
            }
            return
        }

        // Posted rather than run directly, so shareNow executes after execute has returned.
        postRunnable { shareNow(bmp) }
    }
}
