package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glideMock.load.resource.gif.GifDrawable

/**
 * Loads the image an [ImageRequest] names (a URL or a resource) with Glide, applying the
 * request's placeholder, error image and the transformations of [ImageRequest.buildRequestOptions].
 * The load* functions that return a result block, so call them off the main thread.
 */
object ImageLoader2 {

    @JvmStatic
    fun load(url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) return
        load(ImageRequest.fromUrl(url), imageView)
    }

    /**
     * Loads the image at url and sets it as the view's background once it arrives.
     */
    @JvmStatic
    fun loadBackground(url: String?, view: View) {
        if (url.isNullOrEmpty()) return
        Glide.with(view.context).load(url).into(object : SimpleTarget<GlideDrawable>() {
            override fun onResourceReady(resource: GlideDrawable, animation: GlideAnimation<in GlideDrawable>?) {
                view.background = resource
            }
        })
    }

    @JvmStatic
    fun load(request: ImageRequest, imageView: ImageView) {
        val builder = Glide.with(imageView.context).load(model(request, imageView))
        apply(builder, request, imageView.context).into(imageView)
    }

    /**
     * Loads into the view and tells how it went: [onFailed] when the image cannot be loaded (the
     * error image still shows), [onSuccessOfBitmap] once it is shown.
     */
    @JvmStatic
    fun load(request: ImageRequest, imageView: ImageView, onFailed: () -> Unit, onSuccessOfBitmap: () -> Unit) {
        val builder = Glide.with(imageView.context).load(model(request, imageView))
        apply(builder, request, imageView.context).listener(object : RequestListener<Any, GlideDrawable> {
            override fun onException(e: Exception?, model: Any?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                onFailed()
                return false
            }

            override fun onResourceReady(resource: GlideDrawable?, model: Any?, target: Target<GlideDrawable>?,
                                         isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                onSuccessOfBitmap()
                return false
            }
        }).into(imageView)
    }

    @JvmStatic
    fun loadDrawable(request: ImageRequest, context: Context): Drawable {
        return apply(Glide.with(context).load(model(request, null)), request, context)
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
    }

    /**
     * Throws the load error when the image cannot be loaded or decoded, as [loadDrawable] does.
     */
    @JvmStatic
    fun loadBitmap(request: ImageRequest, context: Context): Bitmap {
        val builder = Glide.with(context).load(model(request, null)).asBitmap()
        if (request.placeholderRes != 0) builder.placeholder(request.placeholderRes)
        if (request.errorRes != 0) builder.error(request.errorRes)
        return builder.transform(RequestTransformation(context, request))
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
    }

    /**
     * Throws the load error when the image cannot be loaded or is no GIF.
     */
    @JvmStatic
    fun loadGif(request: ImageRequest, context: Context): GifDrawable {
        return GifDrawable(Glide.with(context).load(model(request, null)).asGif()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get())
    }

    @JvmStatic
    fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    @JvmStatic
    fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    /**
     * The URL, resized on the image server when the request asks for format conversion, or else
     * the resource id.
     */
    private fun model(request: ImageRequest, imageView: ImageView?): Any {
        val url = request.imageUrl ?: return request.imageRes
        return if (request.isFormat) OssUrlBuilder.resizeUrlForView(url, imageView) else url
    }

    private fun <T> apply(builder: DrawableRequestBuilder<T>, request: ImageRequest, context: Context): DrawableRequestBuilder<T> {
        if (request.placeholderRes != 0) builder.placeholder(request.placeholderRes)
        if (request.errorRes != 0) builder.error(request.errorRes)
        if (request.loopCount == 0) builder.dontAnimate()
        return builder.transform(RequestTransformation(context, request))
    }

    /**
     * Runs the request's transformations, in order, inside Glide's decode.
     */
    private class RequestTransformation(context: Context, private val request: ImageRequest) :
            BitmapTransformation(context) {
        private val appContext = context.applicationContext
        private val options = request.buildRequestOptions()

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            return options.getTransformations().fold(toTransform) { bitmap, transformation ->
                transformation.transform(appContext, bitmap, outWidth, outHeight)
            }
        }

        override fun getId(): String {
            val strategy = request.strategy
            return "ImageLoader2:${request.scale}:${strategy?.getCornersRadius()}:${strategy?.getBlurRadius()}"
        }
    }
}
