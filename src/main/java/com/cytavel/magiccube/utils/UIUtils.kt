/*
 * Groups UI helpers: pixel conversion, finding an Activity behind a Context, drawing a view into a
 * bitmap and saving it to the shared Pictures collection, clipboard and main-thread helpers, and a
 * click debounce. Only isRepeatedClick keeps changing state: one last-click time shared by every
 * caller in the process.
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
import java.io.OutputStream
import java.text.DecimalFormat

object UIUtils {

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun spToPx(context: Context, sp: Float): Int {
        val scale =
            context.applicationContext.resources.displayMetrics.scaledDensity
        // Adding 0.5 before truncating rounds positive values to nearest, e.g. 14 sp at scale 2.75
        // is 38.5 + 0.5 = 39 px.
        return (sp * scale + 0.5f).toInt()
    }

    fun Context?.activity(depth: Int = 2): Activity? {
        return this?.let {
            if (it is Activity) {
                it
            } else {
                var tempContext: Context = it
                var depthCount = 0
                // Unwraps at most depth ContextWrapper layers. With the default 2, an Activity
                // under two wrappers is found, and one under three yields null.
                while (tempContext is ContextWrapper && depthCount < depth) {
                    tempContext = tempContext.baseContext
                    if (tempContext is Activity) {
                        return tempContext
                    }
                    depthCount++
                }
                null
            }
        }
    }

    fun getBitmap(view: View): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Uses the measured size, so the view must already be measured. A zero width or height
            // makes createBitmap throw, which is caught and returns null.
            return Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
                .also { mBitmap ->
                    bitmap = mBitmap
                    val canvas = Canvas(mBitmap)
                    view.draw(canvas)
                }
        } catch (e: Throwable) {
            e.printStackTrace()
            bitmap?.recycle()
            return null
        }
    }

    private val twoDigitFormat: DecimalFormat = DecimalFormat("00")

    /**
     * Pads to at least two digits: 5 becomes "05", while 12 and 123 stay as they are.
     */
    fun format(number: Number): String {
        return twoDigitFormat.format(number)
    }

    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?, callback: (Boolean) -> Unit) {
        if (bitmap == null) {
            callback(false)
            return
        }
        var outputStream: OutputStream? = null
        var insertedUri: android.net.Uri? = null
        var saved = false
        // The callback gets the compress result once a stream opens. It gets false if the insert
        // returns no uri, the stream is null, or a step throws.
        try {
            ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }.let { contentValues ->
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
            }?.let { uri ->
                insertedUri = uri
                context.contentResolver.openOutputStream(uri)?.also {
                    outputStream = it
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    callback(saved)
                } ?: run {
                    callback(false)
                }
            } ?: run {
                callback(false)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback(false)
        } finally {
            try {
                outputStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Once the stream is closed, a row that was inserted but not written successfully is
            // deleted, so no empty gallery entry stays behind.
            if (!saved && insertedUri != null) {
                try {
                    context.contentResolver.delete(insertedUri!!, null, null)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun copyToClipboard(context: Context, content: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
            ?.setPrimaryClip(
                ClipData.newPlainText(
                    context.packageName + "_content",
                    content
                )
            )
    }

    fun runOnUiThread(block: () -> Unit) {
        // Runs the block inline on the main looper's thread. Otherwise it posts the block to the
        // handler from MainThreadHolder and returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            MainThreadHolder.getMainHandler().post {
                block()
            }
        }
    }

    // 通过时间戳,判断2次点击事件的操作时间是否小于timeMillis ms
    private var lastCallTime: Long = 0
    fun isRepeatedClick(timeMillis: Long = 500): Boolean {
        val currentTime = System.currentTimeMillis()
        val duration = currentTime - lastCallTime
        // A call within timeMillis of the last accepted one returns true and leaves lastCallTime
        // unchanged. With last 1000 and the default 500, a call at 1300 counts as repeated, while
        // one at 1600 is accepted and becomes the new reference. A 0 ms gap is not counted as
        // repeated.
        return if ((duration in 1 until timeMillis)) {
            true
        } else {
            lastCallTime = currentTime
            false
        }
    }

    /**
     * Null counts as dead, and any non-Activity context counts as alive. An Activity counts as
     * dead once it is finishing, or on Android 4.2 and up once it is destroyed.
     */
    fun Context?.isContextAlive(): Boolean {
        return when {
            this == null -> false
            this is Activity && isFinishing -> false
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this is Activity && isDestroyed -> false
            else -> true
        }
    }
}
