/*
 * Sends WeChat share requests through one lazily created IWXAPI. shareMiniProgram posts to a chat
 * as a mini-program card or a webpage card, depending on ShareManager's share type, and
 * shareWebpage posts a webpage card to the timeline. Both crop the given bitmap, stretch it with
 * scaleBitmap and encode it with compressToLimit to make the thumbnail. loadBitmapAndShare
 * (asynchronously through Glide) and captureView (by drawing a view off-screen) produce bitmaps
 * for callers.
 */
package com.hello.pet.support.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.pet.support.utils.BitmapCropper
import com.cytavel.gateway.GatewayRouter
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.ui.widget.HMUIToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * 微信分享工具类
 * 用于分享到微信小程序或网页
 */
object WeChatShareHelper {
    private const val GH_USER_NAME = "YOUR_MINI_PROGRAM_ID"
    private const val APP_ID = "YOUR_WECHAT_APP_ID"

    // 微信 API 实例（静态持有，跨分享保持复用，避免重复创建）
    private var wxApi: IWXAPI? = null

    // ============================================
    // 公共工具方法
    // ============================================

    /**
     * 给字符串拼接时间戳后缀
     * @param prefix 字符串前缀（可为null，为null时只返回时间戳）
     * @return 拼接后的字符串
     */
    private fun withTimestamp(prefix: String?): String {
        val ts = System.currentTimeMillis()
        return if (prefix == null) ts.toString() else "$prefix$ts"
    }

    /**
     * 创建并注册微信 API（仅首次调用时执行）
     */
    fun registerApi(context: Context) {
        // Registration happens once per process; later calls with another context reuse the first
        // instance.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true)
            wxApi?.registerApp(APP_ID)
        }
    }

    /**
     * 分享到微信小程序
     * @param context 上下文
     * @param webPageUrl 网页URL，用于分享兜底（如：https://www.xxx.com）
     * @param path 小程序页面路径（如：pages/xxx/xxx）
     * @param title 分享标题
     * @param description 分享描述
     * @param bitmap 缩略图（可以是封面或二维码等）
     */
    fun shareMiniProgram(context: Context, webPageUrl: String? = "https://www.xxx.com", path: String? = null, title: String? = null, description: String? = null, bitmap: Bitmap? = null) {
        registerApi(context)
        // If wxApi is still null the comparison is false, so execution continues and sendReq below
        // does nothing.
        if (wxApi?.isWXAppInstalled == false) {
            HMUIToast.toast(context, "您还未安装微信客户端")
            return
        }
        val shareType = ShareManager.getInstance().getShareType()
        val bytesArray:ByteArray?
        // mediaObject 声明为公共父类，可同时接受 WXWebpageObject 和 WXMiniProgramObject
        val mediaObject: WXMediaMessage.IMediaObject
        // Only the exact string "0" selects the mini-program card; an empty value from a config
        // that has not loaded yet selects the webpage card.
        if (shareType == "0") {
            val miniProgramObj = WXMiniProgramObject()
            mediaObject = miniProgramObj
            miniProgramObj.webpageUrl = webPageUrl // 兼容低版本的网页链接
            // Any gateway environment other than "pro" shares the type-2 build.
            miniProgramObj.miniprogramType = if (GatewayRouter.getInstance().environment == "pro") 0
            else 2 // 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = GH_USER_NAME                // 小程序原始ID
            miniProgramObj.path = path                            // 小程序页面路径
            // 缩放到 500x400，压缩到 100KB 以内
            val bitmapRatio = bitmap?.let { BitmapCropper.cropToStandardRatio(it) }
            val smallerBitmap = bitmapRatio?.let { scaleBitmap(it, 500, 400) }
            bytesArray = smallerBitmap?.let { compressToLimit(it, 100) }
        } else {
            val webpageObj = WXWebpageObject()
            mediaObject = webpageObj
            webpageObj.webpageUrl = webPageUrl
            // 比例=1:1，缩放到 160x160，压缩到 30KB 以内
            val bitmapRatio = bitmap?.let { BitmapCropper.cropToSquare(it) }
            val smallerBitmap = bitmapRatio?.let { scaleBitmap(it, 160, 160) }
            bytesArray = smallerBitmap?.let { compressToLimit(it, 30) }
        }
        // 填充 WXMediaMessage 消息对象
        val msg = WXMediaMessage(mediaObject)
        // The swap applies only to webpage cards with the subtitle switch "1"; for example, title
        // "A" and description "B" become a card titled "B" with description "A".
        if (shareType != "0" && ShareManager.getInstance().getMainSubtitleSwitch() == "1") {
            // 将副标题设置到标题位置，标题放到描述位置
            msg.title = description
            msg.description = title
        }else{
            msg.title = title
            msg.description = description
        }
        msg.thumbData = bytesArray
        // 构建发送请求
        val req = SendMessageToWX.Req().apply {
            // The "miniProgram" prefix is used even when a webpage card is sent, because it does
            // not depend on shareType.
            transaction = withTimestamp("miniProgram") // 唯一标识，用于区分分享来源
            message = msg
            scene = SendMessageToWX.Req.WXSceneSession // 0=聊天, 1=朋友圈, 2=收藏
        }
        // 发送分享请求
        wxApi?.sendReq(req)
    }

    /**
     * 分享到微信朋友圈
     * @param context 上下文
     * @param webPageUrl 网页URL
     * @param title 分享标题
     * @param bitmap 缩略图（可以是封面或二维码等）
     */
    fun shareWebpage(context: Context, webPageUrl: String? = null, title: String? = null, bitmap: Bitmap? = null) {
        registerApi(context)
        if (wxApi?.isWXAppInstalled == false) {
            HMUIToast.toast(context,"您还未安装微信客户端")
            return
        }
        val webpageObj = WXWebpageObject().apply {
            webpageUrl = webPageUrl
        }
        val msg = WXMediaMessage(webpageObj).apply {
            this.title = title
            // The description is always empty here, and the subtitle switch is not consulted.
            description = ""
            // 比例=1:1，缩放到 160x160，压缩到 30KB 以内
            bitmap?.let {
                // Uses the same square, 160x160, 30 KB thumbnail path as the webpage branch of
                // shareMiniProgram; without a bitmap, thumbData stays unset.
                val bitmapRatio = BitmapCropper.cropToSquare(it)
                bitmapRatio?.let {
                    val smallerBitmap = scaleBitmap(it, 160, 160)
                    thumbData = compressToLimit(smallerBitmap, 30)
                }
            }
        }
        // 构建发送请求
        val req = SendMessageToWX.Req().apply {
            transaction = withTimestamp(null)
            message = msg
            scene = SendMessageToWX.Req.WXSceneTimeline
        }
        // 发送分享请求
        wxApi?.sendReq(req)
    }

    /**
     * Glide 图片加载目标类
     * 加载完成后回调成功，出现异常则回调 null
     */
    class ShareBitmapTarget(private val callback: ((Bitmap?) -> Unit)?) : SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {

        override fun onResourceReady(
            resource: Bitmap?,
            transition: GlideAnimation<in Bitmap>?
        ) {
            // If the callback itself throws, it is called a second time with null, so it must
            // tolerate being called twice.
            try {
                Logger2.debug("share--> onResourceReady")
                callback?.invoke(resource)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.debug("share--> Exception=$e")
                callback?.invoke(null)
            }
        }
    }

    /**
     * 加载URL返回bitmap
     */
    fun loadBitmapAndShare(context: Context,url: String?, callback: ((Bitmap?) -> Unit)? = null){
        // An empty or null URL answers null synchronously; otherwise the callback runs later, when
        // Glide delivers the bitmap.
        if (url.isNullOrEmpty()) {
            Logger2.debug("share--> url is null")
            callback?.invoke(null)
        }else{
            Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 统一缓存策略
                .into(ShareBitmapTarget(callback))
        }
    }

    /**
     * 对view进行截图
     */
    fun captureView(view: View): Bitmap {
        // 重新测量布局
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED specs let the view take its own preferred size, ignoring any parent limits;
        // if that size is zero in either dimension, Bitmap.createBitmap below throws.
        view.measure(width, height)
        // 重新布局
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // 创建 Bitmap
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // 绘制到 Bitmap 上
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * bitmap转byteArray
     */
    fun toRawBytes(bitmap: Bitmap): ByteArray {
        // Copies uncompressed pixels in the bitmap's own config with no header, so the bytes are
        // not an image file; ARGB_8888 at 100x100 gives 40,000 bytes.
        val buffer = ByteBuffer.allocate(bitmap.byteCount) // 设置缓存区大小
        bitmap.copyPixelsToBuffer(buffer) // 将bitmap放入缓存区
        val rawData = buffer.array() // 将bitmap转换成最原始的二进制数据
        return rawData as ByteArray
    }

    fun scaleBitmap(bitmapOrg: Bitmap, surfaceWidth: Int, surfaceHeight: Int): Bitmap {
        // A zero dimension would give an infinite scale factor, so the input is returned
        // unchanged.
        if (bitmapOrg.width == 0 || bitmapOrg.height == 0) {
            return bitmapOrg
        }

        val matrix = Matrix()
        // Width and height scale independently, so the aspect ratio is not kept: scaling 1000x400
        // to 500x400 gives factors 0.5 and 1.0.
        val wFactor = surfaceWidth.toFloat() / bitmapOrg.width.toFloat()
        val hFactor = surfaceHeight.toFloat() / bitmapOrg.height.toFloat()
        matrix.postScale(wFactor, hFactor)
        return Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.width, bitmapOrg.height, matrix, true)
    }

    // 把bitmap压缩在指定kb以内
    fun compressToLimit(bitmap: Bitmap?, maxKB: Long): ByteArray {
        val baos = ByteArrayOutputStream() // 输出流
        var options = 100 // 最大质量
        // The first attempt is lossless PNG; a null bitmap writes nothing, and the method returns
        // an empty array.
        if(bitmap!=null) bitmap!!.compress(Bitmap.CompressFormat.PNG, options, baos) // 原始图拷贝到输出流中
        // Size is rounded down to whole KB, so 30.9 KB passes a 30 KB limit. Retries use JPEG at
        // quality 100, 90, and so on down to 20; the loop then stops at 10, even if the result is
        // still over the limit.
        while (baos.toByteArray().size / 1024 > maxKB && options != 10) { // 当图片大小大于限制
            baos.reset() // 清空输出流重新写入
            if(bitmap!=null) bitmap!!.compress(Bitmap.CompressFormat.JPEG, options, baos)  // jpg 把图片放到baos中，不损失像素
            options -= 10 // 质量减10
        }
        return baos.toByteArray() // 返回压缩好的图片
    }
}
