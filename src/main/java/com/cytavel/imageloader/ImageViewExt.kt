package com.cytavel.imageloader

import android.widget.ImageView

/**
 * Loads the image at url into this view through ImageLoader2.
 */
fun ImageView.loadImage(url: String?) {
    ImageLoader2.load(url, this)
}

fun ImageView.loadImg(url: String?) {
    ImageLoader2.load(url, this)
}
