package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.e.b_2
import io.reactivex.z

object ImageRxLoader {

    @JvmStatic
    fun loadDrawable(strategy: ImageRequest, context: Context): z<Drawable> {
        // The lambda ignores its argument and loads from the captured strategy and context.
        return z.a(this)
                .c(b_2.b())
                .u {
                    ImageLoader2.loadDrawable(strategy, context)
                }
    }

    @JvmStatic
    fun loadBitmap(strategy: ImageRequest, context: Context): z<Bitmap?> {
        // Same pattern as loadDrawable, but the result type allows a null Bitmap.
        return z.a(this)
                .c(b_2.b())
                .u {
                    ImageLoader2.loadBitmap(strategy, context)
                }
    }

    @JvmStatic
    fun loadGif(strategy: ImageRequest, context: Context): z<GifDrawable?> {
        return z.a(this)
                .c(b_2.b())
                .u {
                    ImageLoader2.loadGif(strategy, context)
                }
    }

}
