/*
 * Builds an image request from a source (a URL or a resource id) and an ImageOptions strategy,
 * then turns it into RequestOptions for the loader. The deprecated Builder copies its fields into
 * an ImageOptions.OptionsBuilder and wraps the result in a Builder2. The private constructor reads
 * each setting from Builder2's strategy once. buildRequestOptions then chooses a base
 * transformation by scale, may add rounded corners and blur, and finally applies every transform
 * given to addTransform, so those must be added before it is called.
 */
package com.cytavel.imageloader

import android.graphics.Bitmap
import com.bumptech.glideMock.load.Transformation
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.load.resource.bitmap.CircleCrop
import com.bumptech.glideMock.load.resource.bitmap.FitCenter
import com.bumptech.glideMock.load.resource.bitmap.RoundedCorners
import com.bumptech.glideMock.request.RequestOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.transformation.BlurTransformation
import com.cytavel.imageloader.transformation.SquareCropTransformation

/**
 * 该类是构建Glide 的option
 */
class ImageRequest private constructor(builder: Builder2) {
    val imageUrl: String? = builder.imageUrl //图片地址
    val imageRes: Int = builder.imageRes  // 图片资源

    /**
     * Each setting below is read once at construction, so later reassigning strategy does not
     * change these copies, which are what buildRequestOptions uses.
     */
    val isFormat: Boolean = builder.imageStrategy.getFormat()  //是否进行格式转换
    val isCacheOnly: Boolean = builder.imageStrategy.getCacheOnly() //是否只从硬盘获取
    val placeholderRes: Int = builder.imageStrategy.getPlaceholder() //加载时占位图资源
    private val cornersRadius: Int = builder.imageStrategy.getCornersRadius() //拐角
    val scale: Config.SCALE = builder.imageStrategy.getScale() //显示方式
    val errorRes: Int = builder.imageStrategy.getErrorRes()  //加载错误占位图资源
    private val blurRadius:Int = builder.imageStrategy.getBlurRadius() //模糊程度
    val loopCount = builder.imageStrategy.getLoopCount()
    var strategy: ImageOptions? = builder.imageStrategy

    companion object Factory{
        @JvmStatic
        fun fromRes(imageRes: Int):ImageRequest{ return Builder2(imageRes).build()}

        @JvmStatic
        fun fromUrl(imageUrl: String):ImageRequest{ return Builder2(imageUrl).build()}

        @JvmStatic
        fun fromUrlCacheOnly(imageUrl: String):ImageRequest{ return Builder2(imageUrl).withStrategy( ImageOptions.OptionsBuilder().format(false).apply { cacheOnly(true) }.build()).build()}

    }

    /**
     * Holds extra transforms for this request in the order they were added; it starts empty.
     */
    private val transforms = mutableListOf<Transformation<Bitmap>>()

    fun addTransform(transform:Transformation<Bitmap>){ transforms.add(transform)}


    /**
     * For example, FIT_CENTER with cornersRadius 8 gives transform(FitCenter(),
     * RoundedCorners(8)), while cornersRadius 0 gives fitCenterTransform(). A scale matching none
     * of the four branches leaves a plain RequestOptions().
     */
    fun buildRequestOptions():RequestOptions{
        var requestOptions = RequestOptions()
        when {
            scale === Config.SCALE.FIT_CENTER -> {
                // A radius of zero or less means no rounding.
                requestOptions = if (cornersRadius > 0)  requestOptions.transform(FitCenter(),
                        RoundedCorners(cornersRadius))
                else RequestOptions.fitCenterTransform()
            }
            scale === Config.SCALE.CENTER_CROP -> {
                if (cornersRadius > 0)
                    requestOptions.transform(CenterCrop(), RoundedCorners(cornersRadius))
                else requestOptions = RequestOptions.centerCropTransform()
            }
            // CIRCLE_CORP ignores cornersRadius.
            scale === Config.SCALE.CIRCLE_CORP ->{
                requestOptions = RequestOptions.bitmapTransform(CircleCrop())
                         }
            scale === Config.SCALE.SQUARE_CROP -> {
                if (cornersRadius > 0)
                    requestOptions.transform(SquareCropTransformation(), RoundedCorners(cornersRadius))
                else
                    requestOptions = requestOptions.transform(SquareCropTransformation())
            }

        }
        // Blur is added after the scale branch, and a blurRadius of zero or less skips it.
        if (blurRadius>0) requestOptions = requestOptions.transform(BlurTransformation(blurRadius))
        transforms.forEach {requestOptions.transform(it) }
        return requestOptions
    }
    //设计有点问题 建议使用builder2

    @Deprecated("设计有点问题 建议使用builder2")
    data class Builder(
                           val imageUrl:String? = null,
                           var format:Boolean = false,
                           var isCacheOnly: Boolean = false,
                           var placeholder:Int = 0,
                           val imageRes: Int = 0,
                           var errorRes: Int = 0,
                           var cornersRadius: Int = 0,
                           var scale: Config.SCALE = Config.SCALE.CENTER_CROP,
                           var blurRadius:Int = 0,
                           var loopCount:Int = -1
    ){
        /**
         * A resource-only builder has a null imageUrl, and a URL-only builder has imageRes 0.
         */
        constructor(imageRes: Int = 0):this(null, imageRes = imageRes)
        constructor(imageUrl:String):this(imageUrl, imageRes = 0)

        fun withScale(scale: Config.SCALE): Builder {
            this.scale = scale
            return this
        }

        fun withFormat(format: Boolean): Builder {
            this.format = format
            return this
        }

        fun withCacheOnly(isCacheOnly: Boolean): Builder {
            this.isCacheOnly = isCacheOnly
            return this
        }

        fun withBlurRadius(blurRadius: Int): Builder {
            this.blurRadius = blurRadius
            return this
        }

        fun withCornersRadius(cornersRadius: Int): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun withPlaceholderRes(placeholderRes: Int): Builder {
            this.placeholder = placeholderRes
            return this
        }

        fun withLoopCount(loopCount:Int):Builder{
            this.loopCount = loopCount
            return this
        }

        fun withErrorRes(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }


        fun build(): ImageRequest {
            val optionsBuilder = ImageOptions.OptionsBuilder()
            // The blur radius is passed on only when positive; otherwise OptionsBuilder keeps its
            // own value.
            if (blurRadius>0) optionsBuilder.blurRadius(blurRadius)
            optionsBuilder.cacheOnly(isCacheOnly)
            optionsBuilder.cornersRadius(cornersRadius)
            optionsBuilder.errorRes(errorRes)
            optionsBuilder.placeholder(placeholder)
            optionsBuilder.format(format)
            optionsBuilder.loopCount(loopCount)
            optionsBuilder.scale(scale)
            val strategy = optionsBuilder.build()
            // The primary Builder2 constructor is called with both source fields, so whichever one
            // was left unset passes through as null or 0.
            val builder = Builder2(imageUrl,imageRes).withStrategy(strategy)
            return ImageRequest(builder)
        }

    }



    /**
     * Carries the source and the strategy into ImageRequest; the default strategy is
     * ImageOptions.create().
     */
    data class Builder2(
        val imageUrl: String? = null,
        val imageRes: Int = 0,
        var imageStrategy: ImageOptions = ImageOptions.create()

    ) {
        /**
         * Each secondary constructor sets one source and clears the other: a resource gets a null
         * URL, and a URL gets resource 0.
         */
        constructor(imageRes: Int = 0):this(null,imageRes, ImageOptions.create())
        constructor(imageRes: Int = 0, imageStrategy:ImageOptions):this(null,imageRes,imageStrategy)
        constructor(imageUrl: String):this(imageUrl, ImageOptions.create())
        constructor(imageUrl: String, imageStrategy: ImageOptions):this(imageUrl,0,imageStrategy)


        fun withStrategy(imageStrategy: ImageOptions):Builder2{
            this.imageStrategy = imageStrategy
            return this
        }

        /**
         * The constructor reads imageStrategy at this moment, so a later withStrategy call on this
         * builder does not affect a request already built.
         */
        fun build():ImageRequest{
            return ImageRequest(this)
        }

    }


}
