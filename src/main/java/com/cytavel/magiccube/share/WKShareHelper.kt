/*
 * Runs a share through ShareCoreHandler. share may first write a supplied bitmap to a timestamped
 * PNG and point the ShareInfo at it. handleShareImage may then load a thumbnail in the background
 * before performShare gives the info to the handler. Handler results are mapped back into the
 * caller's string-keyed callback. The handler is created on the first share and reused, and
 * onPageClose cancels both it and any pending image job.
 */
package com.cytavel.magiccube.share

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import com.bumptech.glide.Glide
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.publicbundle.util.DirectoryUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 业务组件分享相关
 */
class WKShareHelper(private val context: Context) : ShareLifecycle {

    /**
     * Created lazily in share and kept for later shares, so they reuse one handler.
     */
    private var shareHandler: ShareCoreHandler? = null

    private var imageJob: Job? = null

    /**
     * 分享的图片 path
     */
    private var imagePath = DirectoryUtils.getDirectory(context) + System.currentTimeMillis() + "share.png"

    /**
     * 获取图片的大小
     *
     * @param data bitmap
     * @return 大小为bitmap大小byteCount
     */
    @SuppressLint("ObsoleteSdkInt")
    fun getBitmapSize(data: Bitmap): Int {
        // Uses the most precise size the running SDK offers: allocation size from KitKat on, byte
        // count from HONEYCOMB_MR1 on, otherwise row bytes times height.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data.getAllocationByteCount()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            data.getByteCount()
        } else {
            data.getRowBytes() * data.height
        }
    }

    /**
     * 图片保存到本地文件
     *
     * @param bitmap        图片数据源
     * @param bmpPath       图片保存路径
     * @param isNeedToRecy  保存的时候是否需要把源图片释放
     */
    private fun saveBitmap(bitmap: Bitmap, bmpPath: String = imagePath, isNeedToRecy: Boolean = false) {
        try {
            val fopen = File(bmpPath)
            if (fopen.exists()) {
                fopen.delete()
            }
            val fos = FileOutputStream(File(bmpPath))
            // saved stays false when compress fails, and the file is then deleted so no broken
            // image is left at the path.
            var saved = false
            fos.use {
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
                    fos.flush()
                    fos.close()
                    saved = true
                }
            }
            if (!saved) {
                fopen.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            File(bmpPath).delete()
        } finally {
            if (isNeedToRecy && !bitmap.isRecycled) {
                bitmap.recycle()
                System.gc()
            }
        }
    }

    /**
     * 获取分享图片的路径
     */
    private fun resolveImagePath(shareInfo: ShareInfo): String? {
        // Returns the first non-blank value of imagePath, shareImageUrl and imageUrl, or null when
        // all three are blank.
        return when {
            shareInfo.imagePath.isNullOrBlank().not() -> shareInfo.imagePath
            shareInfo.shareImageUrl.isNullOrBlank().not() -> shareInfo.shareImageUrl
            shareInfo.imageUrl.isNullOrBlank().not() -> shareInfo.imageUrl
            else -> null
        }
    }

    /**
     * 小程序分享时先加载分享图片并生成缩略图，再执行分享
     */
    private fun handleShareImage(shareInfo: ShareInfo, next: Runnable) {
        val imgUrl = resolveImagePath(shareInfo)
        // The thumbnail is loaded only for shareType 1 when the mini-program path, user name and
        // image are all present. Every other case runs next at once on the calling thread.
        if (shareInfo.shareType == 1) {
            if (shareInfo.miniProgramPath.isNullOrBlank().not() &&
                    shareInfo.miniProgramUserName.isNullOrBlank().not() &&
                    imgUrl.isNullOrBlank().not()) {
                imageJob = GlobalScope?.launch(Dispatchers.IO) {

                    val bitmap = try {
                        // Loads the image at its original size, then crops it to full width and a
                        // height of 0.8 times that width; for example, a 500-pixel-wide image
                        // becomes 500 by 400.
                        Glide.with(context).load(imgUrl).asBitmap().into(Int.MIN_VALUE,Int.MIN_VALUE).get()?.run {
                        ThumbnailUtils.extractThumbnail(
                                this,
                                getWidth(),
                                (getWidth() * 0.8).toInt()
                        )
                        }
                    } catch (e: Exception) {
                        // A failed load ends the coroutine, so next never runs and no share
                        // happens.
                        e.printStackTrace()
                        null
                    } ?: return@launch;
                    // A cancelled job, for example after onPageClose, skips the share; otherwise
                    // next runs on the IO dispatcher.
                    if (!isActive) return@launch
                    shareInfo.shareImageBtmp = bitmap;
                    next.run();
                }
                return;
            }
        }
        next.run()
    }

    private fun createImagePath(): String {
        imagePath = DirectoryUtils.getDirectory(context) + System.currentTimeMillis() + "share.png";
        return imagePath;
    }

    /**
     * 分享
     */
    fun share(sourceType:String?,shareInfo: ShareInfo,callback:(shareKey:String,pre:Boolean)->Unit) {
        // Only source type "2" with a live bitmap is written to disk. shareImageUrl and imagePath
        // are changed only if the file exists, so a failed save keeps the original values.
        if (shareInfo.shareImageBtmp != null && shareInfo.shareImageBtmp.isRecycled.not() && sourceType == "2") {
            val bitmap = shareInfo.shareImageBtmp;
            saveBitmap(bitmap,createImagePath(),false)
            if (File(imagePath).exists()) {
                shareInfo.shareImageUrl = imagePath;
                shareInfo.imagePath = imagePath
            }
        }
        // The handler is stored after handleShareImage returns, and the deferred share captures
        // this same instance.
        var handler = (shareHandler ?: ShareCoreHandler(context))
        handleShareImage(shareInfo,Runnable{ performShare(handler,shareInfo,sourceType,callback) });
        shareHandler = handler;
    }

    private fun performShare(
        handler: ShareCoreHandler,
        shareInfo: ShareInfo,
        sourceType: String?,
        callback:(shareKey:String,pre:Boolean)->Unit
    ) {
        handler.shareInfo = shareInfo
        handler.setOnShareResult { type, result -> invokeCallback(callback, type, result) }
        handler.share(shareInfo.shareType, toSourceType(sourceType))
    }

    private fun invokeCallback(callback: (String, Boolean) -> Unit, type: Int, result: Boolean) {
        callback.invoke(toShareKey(type),result);
    }

    override fun onShow(isBackHandler: Boolean) {}

    override fun onHide(isBackHandler: Boolean) {}

    override fun onPageClose() {
        imageJob?.cancel()
        shareHandler?.cancel();
    }

    companion object {
        val TAG = "share_WKShareHelper"

        val LIMIT = 5
        /**
         * "2" and "3" both map to 2, and toSourceType turns any unknown value into 0.
         */
        private val sourceMap = mapOf("0" to 0,"1" to 5,"2" to 2,"3" to 2);
        /**
         * parseShareType returns -1 for any key outside "1" to "5".
         */
        private val shareTypeMap = mapOf("1" to 1,"2" to 2,"3" to 3,"4" to 4,"5" to LIMIT);

        fun parseShareType(shareType:String?):Int{
            return shareTypeMap[shareType] ?: -1;
        }

        /**
         * Types other than 1 to 4, including 5, give an empty key.
         */
        fun toShareKey(shareType:Int):String{
            return when (shareType) {
                1 -> "1"
                2 -> "2"
                3 -> "3"
                4 -> "4"
                else -> ""
            };
        }

        fun toSourceType(sourceType:String?):Int{
            return sourceMap[sourceType] ?: 0;
        }
    }
}
