package com.cytavel.imageloader

import android.widget.ImageView

/**
 * View-first entry of the image loader; every call goes through [ImageLoader2].
 */
object ImageLoader {

    @JvmStatic
    fun load(imageView: ImageView, url: String?) {
        ImageLoader2.load(url, imageView)
    }

    @JvmStatic
    fun load(imageView: ImageView, request: ImageRequest) {
        ImageLoader2.load(request, imageView)
    }

    @JvmStatic
    fun load(imageView: ImageView, url: String?, options: ImageOptions) {
        if (url.isNullOrEmpty()) return
        ImageLoader2.load(ImageRequest.Builder2(url, options).build(), imageView)
    }

    @JvmStatic
    fun loadResource(imageView: ImageView, resId: Int) {
        ImageLoader2.load(ImageRequest.fromRes(resId), imageView)
    }
}
