// Stand-in for Glide 4's com.bumptech.glide.request.RequestOptions, reduced to the bitmap
// transformations the app sets; transform() adds to this object and returns it, as in Glide 4.
package com.bumptech.glideMock.request

import android.graphics.Bitmap
import com.bumptech.glideMock.load.Transformation
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.load.resource.bitmap.FitCenter

class RequestOptions {
    private val transformations = mutableListOf<Transformation<Bitmap>>()

    fun transform(vararg transformations: Transformation<Bitmap>): RequestOptions {
        this.transformations.addAll(transformations)
        return this
    }

    fun getTransformations(): List<Transformation<Bitmap>> = transformations

    companion object {
        @JvmStatic
        fun fitCenterTransform(): RequestOptions = RequestOptions().transform(FitCenter())

        @JvmStatic
        fun centerCropTransform(): RequestOptions = RequestOptions().transform(CenterCrop())

        @JvmStatic
        fun bitmapTransform(transformation: Transformation<Bitmap>): RequestOptions =
                RequestOptions().transform(transformation)
    }
}
