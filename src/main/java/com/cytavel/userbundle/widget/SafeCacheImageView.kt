/*
 * Keeps an exception thrown while drawing the image from escaping. The first failure starts one
 * reload of the last recorded URL, the second failure is reported, and any later failures are
 * swallowed. The three-argument setImageBitmap records the URL and placeholder that the reload
 * uses. loadErrorCallback tells the caller whether a retry was started (true) or abandoned
 * (false).
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config

/**
 * 更安全的扩展ImageView
 * 捕获onDraw中的异常，首次出错时重新加载图片
 */
open class SafeCacheImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = 0): AppCompatImageView(context, attributeSet, style) {
    // onDraw出错次数
    private var drawError = 0
    private var placeHolderId: Int = 0
    private var imageUrl: String = ""
    private var imageStrategy: ImageRequest? = null

    var loadErrorCallback: ((policy: Boolean, url: String) -> Unit)? = null

    override fun onDraw(canvas: Canvas?) {
        // drawError goes from 0 to 1 on the first failure, inside retryWhenFirstDrawError, and
        // from 1 to 2 on the second. From 2 on, the else branch runs again, but the retry returns
        // at once.
        if (drawError == 1) {
            // 重新加载后再次绘制失败，回调通知且不再重试
            try {
                super.onDraw(canvas)
            } catch (e: Exception) {
                drawError++
                loadErrorCallback?.invoke(false, imageUrl)
            }
        } else {
            // 首次绘制失败时，交给retryWhenFirstDrawError重新加载
            try {
                super.onDraw(canvas)
            } catch (e: Exception) {
                retryWhenFirstDrawError()
            }
        }
    }

    private fun retryWhenFirstDrawError() {
        if (++drawError > 1) return

        if (imageStrategy == null) {
            // Built from the URL and placeholder current at the first retry, then reused for every
            // later reload.
            imageStrategy = ImageOptions.OptionsBuilder()
                .placeholder(placeHolderId)
                .scale(Config.SCALE.FIT_CENTER)
                .buildRequest(imageUrl)
        }
        imageStrategy?.let { ImageLoader.load(this, it) }
        loadErrorCallback?.invoke(true, imageUrl)
    }

    fun setImageBitmap(bm: Bitmap?, imageUrl: String, placeHolderId: Int) {
        this.imageUrl = imageUrl
        this.placeHolderId = placeHolderId
        super.setImageBitmap(bm)
    }
}
