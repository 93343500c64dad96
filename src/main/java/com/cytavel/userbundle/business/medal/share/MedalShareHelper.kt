/*
 * Writes a bitmap to a fixed PNG path and hands that path to ShareCoreHandler for sharing on a
 * chosen channel, resetting the handler when an owning lifecycle is destroyed. shareToPlatform
 * shares whatever file is at sharePath, so saveBitmap with the default path must run first. The
 * handler is created lazily on first use and is shared by both sharing and cleanup.
 */
package com.cytavel.userbundle.business.medal.share

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.publicbundle.utils.DirectoryUtils
import java.io.File
import java.io.FileOutputStream

class MedalShareHelper(val context: Context) : LifecycleObserver {

    /**
     * Fixed file name inside the directory from DirectoryUtils, so each save overwrites the
     * previous share image.
     */
    private val sharePath = DirectoryUtils.getDirPath(context) + "share.png"
    private val shareCoreHandler: ShareCoreHandler by lazy { ShareCoreHandler(context) }


    fun shareToPlatform(shareBitmap: Bitmap, shareChannel: Int) {
        val shareInfo = ShareInfo()
        shareInfo.imageUrl = sharePath
        shareCoreHandler.setShareInfo(shareInfo)
        // Nothing is shared when the handler rejects the channel; the caller gets no signal either
        // way.
        if (shareCoreHandler.canHandleShareItem(shareChannel)) {
            shareCoreHandler.setMediaType(2)
            shareCoreHandler.handleShareItem(shareChannel)
        }
    }

    /**
     * 保存分享图片
     */
    fun saveBitmap(newBtmp: Bitmap, imagePath: String = sharePath, recycle: Boolean = false) {
        try {
            // use closes the stream even when compress throws; the PNG format is lossless, so
            // Android ignores the quality value 80.
            FileOutputStream(File(imagePath)).use { outputStream ->
                val compress = newBtmp.compress(Bitmap.CompressFormat.PNG, 80, outputStream)
                if (compress) {
                    outputStream.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs whether or not the write succeeded, so a recycled bitmap must not be drawn or
            // saved again.
            if (recycle && !newBtmp.isRecycled) {
                newBtmp.recycle()
                System.gc()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Observer removal only happens when the context is itself a LifecycleOwner; otherwise
        // only the handler is reset.
        shareCoreHandler.reset()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

}
