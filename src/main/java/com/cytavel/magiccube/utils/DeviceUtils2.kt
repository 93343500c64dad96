/*
 * Gathers Android helpers for screen size, unit conversion, finding the host Activity behind
 * wrapped Contexts, view snapshots, saving a bitmap into the shared Pictures collection, clipboard
 * copy, main-thread dispatch and activity liveness. Most helpers keep no state. The one exception
 * is the throttle timestamp, which every caller of shouldThrottle shares because the object is a
 * single instance.
 */
package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.cytavel.magiccube.v2.configs.MainThreadHolder
import java.text.DecimalFormat

/**
 * 杂项设备相关的功能。
 *
 */
object DeviceUtils2 {

    /**
     * 获取设备屏幕宽度。
     */
    fun getScreenWidth(): Int {
        // Reads the system-wide display metrics, so no Context is needed, and the result is in
        // pixels.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * 依据设备字体缩放密度 (scaledDensity)，将数值转换为具体 PX。
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.applicationContext.resources.displayMetrics.scaledDensity
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at scale 2.75 gives 27.5
        // + 0.5 = 28.0, so the result is 28.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 尝试递归从一个当前上下文对象中获取宿主 Activity 对象。
     *
     * @param context 当前上下文对象。
     * @param maxRecursive 最大递归次数。
     * @return 若成功返回 Activity 对象，否则返回 null。
     */
    fun findActivity(context: Context?, maxRecursive: Int = 2): Activity? {
        if (context == null) return null
        if (context is Activity) return context

        var current = context
        var count = 0
        // Unwraps at most maxRecursive layers of ContextWrapper. With the default of 2, an
        // Activity nested three wrappers deep is not found and null is returned.
        while (current is ContextWrapper && count < maxRecursive) {
            current = current.baseContext
            if (current is Activity) {
                return current
            }
            count += 1
        }
        return null
    }

    /**
     * 尝试捕获指定视图对象的快照、截图。
     */
    fun captureView(view: View): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // A zero measured width or height, such as on a view not yet measured, makes
            // createBitmap throw; the catch then leads to a null result.
            bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Reached only after an exception, and frees a bitmap that was created before drawing
        // failed.
        bitmap?.recycle()
        return null
    }

    /**
     * 格式化数值为固定两位整数。
     */
    fun formatNumber(number: Number): String {
        // Pads to at least two digits, so 5 becomes "05" while 123 stays "123".
        return twoDigitFormat.format(number)
    }

    /**
     * 保存图片到媒体库。
     *
     * @param context 上下文对象。
     * @param bitmap 待保存位图对象。
     * @param completion 执行结果回调。
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?, completion: (Boolean) -> Unit) {
        if (bitmap == null) {
            completion(false)
            return
        }
        // The file name is the current time in milliseconds, and the image is placed under the
        // Pictures relative path.
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        var outputStream: java.io.OutputStream? = null
        var uri: android.net.Uri? = null
        var saved = false
        try {
            // The inserted row is the media entry the bytes are written into. A null uri or a null
            // stream reports false at once, and the finally block still runs.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri == null) {
                completion(false)
                return
            }
            outputStream = resolver.openOutputStream(uri)
            if (outputStream == null) {
                completion(false)
                return
            }
            // Quality 100 is the highest JPEG setting. Completion receives the compress result
            // before the finally block closes the stream.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            completion(saved)
        } catch (error: Throwable) {
            error.printStackTrace()
            completion(false)
        } finally {
            try {
                outputStream?.close()
            } catch (error: Throwable) {
                error.printStackTrace()
            }
            // Deletes the inserted media entry whenever writing did not succeed, including when no
            // stream opened or compress returned false, so no empty image stays in the gallery.
            if (!saved && uri != null) {
                try {
                    resolver.delete(uri, null, null)
                } catch (error: Throwable) {
                    error.printStackTrace()
                }
            }
        }
    }

    /**
     * 复制文本到剪切板。
     *
     * @param context 上下文对象。
     * @param content 待复制内容。
     */
    fun copyToClipboard(context: Context, content: String) {
        // If the clipboard service is missing, the safe cast yields null and the copy does
        // nothing.
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = ClipData.newPlainText("${context.packageName}_content", content)
        clipboardManager?.setPrimaryClip(clipData)
    }

    /**
     * On the main looper the block runs inline and finishes before this returns. Otherwise it is
     * posted and runs later.
     */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            MainThreadHolder.getMainHandler().post { block() }
        }
    }

    /**
     * 尝试截流函数调用，以防止抖动。
     *
     * @param timeGap 最小触发间隙。
     * @return `true` 表示按钮点击过快，`false` 表示风险函数允许调用。
     */
    fun shouldThrottle(timeGap: Long = 500L): Boolean {
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - lastThrottleTime
        // A call within timeGap ms of the last accepted call is throttled and does not move the
        // timestamp. With 500, calls at 1000, 1300 and 1500 give false, true, then false again.
        if (diff in 1..(timeGap - 1)) {
            return true
        }
        lastThrottleTime = currentTime
        return false
    }

    /**
     * 判断目标 Context 是否为存活的 Activity 对象。
     *
     * @return `true` 表示存活, `false` 表示为空或 Activity 已经结束、销毁。
     */
    fun isActivityAlive(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Contexts that are not an Activity, such as the application Context, are always reported
        // alive.
        if (context is Activity) {
            if (context.isFinishing) {
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
                return false
            }
        }
        return true
    }

    /**
     * Time of the last call that shouldThrottle let through. It starts at 0, so the first call is
     * never throttled.
     */
    private var lastThrottleTime = 0L
    private val twoDigitFormat = DecimalFormat("00")
}
