package com.cytavel.advertbundle.utils.image

import android.content.Context
import android.widget.ImageView
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageOptions

/** Loads a marketing picture into a view, with errorRes (0: none) shown when it cannot be had. */
object AdImageLoader {

    fun loadImage(context: Context, url: String?, imageView: ImageView, errorRes: Int) {
        ImageLoader2.load(ImageOptions.errorBuilder(errorRes).buildRequest(url), imageView)
    }
}
