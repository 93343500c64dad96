/*
 * Holds the settings for one image load, built from the mutable OptionsBuilder. Each builder
 * setter writes one field and returns the same builder, so calls chain. build() copies the
 * builder's current values into a new ImageOptions, whose fields then stay fixed except the two
 * drawables. Companion factories pre-fill the error and placeholder resource IDs, and buildRequest
 * hands the built options to ImageRequest.Builder2.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import com.cytavel.imageloader.constant.Config

/**
 * 图片加载配置类
 */
class ImageOptions private constructor(builder: OptionsBuilder) {

    /**
     * Values are read once here, so changing the builder after build() leaves this instance as it
     * is. The drawables are copied as references.
     */
    private val format = builder.format
    private val cacheOnly = builder.isCacheOnly
    private val placeholder = builder.placeholder
    private val errorRes = builder.errorRes
    private val cornersRadius = builder.cornersRadius
    private val scale = builder.scale
    private val blurRadius = builder.blurRadius
    private val loopCount = builder.loopCount
    /**
     * These two drawables are the only fields still writable after construction. They start from
     * the builder's drawables, which are null by default.
     */
    private var placeholderDrawable: Drawable? = builder.placeholderDrawable
    private var errorDrawable: Drawable? = builder.errorDrawable

    fun setPlaceholderDrawable(drawable: Drawable?) {
        placeholderDrawable = drawable
    }

    fun setErrorDrawable(drawable: Drawable?) {
        errorDrawable = drawable
    }

    fun getFormat() = format
    fun getCacheOnly() = cacheOnly
    fun getPlaceholder() = placeholder
    fun getErrorRes() = errorRes
    fun getCornersRadius() = cornersRadius
    fun getScale() = scale
    fun getBlurRadius() = blurRadius
    fun getLoopCount() = loopCount
    fun getPlaceholderDrawable() = placeholderDrawable
    fun getErrorDrawable() = errorDrawable

    /**
     * Builder模式构建类
     */
    data class OptionsBuilder(
        var format: Boolean = false,
        var isCacheOnly: Boolean = false,
        var placeholder: Int = 0,
        var errorRes: Int = 0,
        var cornersRadius: Int = 0,
        var scale: Config.SCALE = Config.SCALE.CENTER_CROP,
        var blurRadius: Int = 0,
        var loopCount: Int = -1,
        var placeholderDrawable: Drawable? = null,
        var errorDrawable: Drawable? = null
    ) {
        /**
         * Each setter mutates this builder in place and returns it, so every holder of the builder
         * sees each change.
         */
        fun format(format: Boolean): OptionsBuilder {
            this.format = format
            return this
        }

        /**
         * 设置是否仅从缓存加载
         */
        fun cacheOnly(cacheOnly: Boolean): OptionsBuilder {
            this.isCacheOnly = cacheOnly
            return this
        }

        /**
         * 设置占位图资源ID
         */
        fun placeholder(placeholder: Int): OptionsBuilder {
            this.placeholder = placeholder
            return this
        }

        /**
         * 设置占位图Drawable
         */
        fun placeholderDrawable(placeholder: Drawable): OptionsBuilder {
            this.placeholderDrawable = placeholder
            return this
        }

        /**
         * 设置错误图资源ID
         */
        fun errorRes(errorRes: Int): OptionsBuilder {
            this.errorRes = errorRes
            return this
        }

        /**
         * 设置错误图Drawable
         */
        fun errorDrawable(errorRes: Drawable): OptionsBuilder {
            this.errorDrawable = errorRes
            return this
        }

        /**
         * 设置圆角半径
         */
        fun cornersRadius(cornersRadius: Int): OptionsBuilder {
            this.cornersRadius = cornersRadius
            return this
        }

        /**
         * 设置缩放方式
         */
        fun scale(scale: Config.SCALE): OptionsBuilder {
            this.scale = scale
            return this
        }

        /**
         * 设置模糊半径
         */
        fun blurRadius(blurRadius: Int): OptionsBuilder {
            this.blurRadius = blurRadius
            return this
        }

        /**
         * 设置循环次数
         */
        fun loopCount(loopCount: Int): OptionsBuilder {
            this.loopCount = loopCount
            return this
        }

        /**
         * 构建ImageOptions实例
         */
        fun build(): ImageOptions {
            // Every call makes a new ImageOptions from the current values, so one builder can
            // produce several instances that differ if it changes between calls.
            return ImageOptions(this)
        }

        /**
         * 直接构建ImageRequest
         */
        fun buildRequest(url: String?): ImageRequest {
            // The URL overload passes 0 as Builder2's middle argument, while the resource-ID
            // overload below takes no such argument. Both call build() first, so each request gets
            // a fresh ImageOptions.
            return ImageRequest.Builder2(url, 0, build()).build()
        }

        /**
         * 直接构建ImageRequest
         */
        fun buildRequest(resId: Int): ImageRequest {
            return ImageRequest.Builder2(resId, build()).build()
        }

        /**
         * Replaces the data-class toString so the text starts with "Builder(" rather than the
         * class name. It still lists all ten constructor properties.
         */
        override fun toString(): String {
            return "Builder(format=" + format + ", isCacheOnly=" + isCacheOnly + ", placeholder=" + placeholder +
                    ", errorRes=" + errorRes + ", cornersRadius=" + cornersRadius + ", scale=" + scale +
                    ", blurRadius=" + blurRadius + ", loopCount=" + loopCount +
                    ", placeholderDrawable=" + placeholderDrawable + ", errorDrawable=" + errorDrawable + ")"
        }
    }

    companion object {
        /**
         * 创建Builder实例
         */
        @JvmStatic
        fun builder(errorRes: Int, placeholder: Int): OptionsBuilder {
            // Takes the error resource first and the placeholder second.
            return OptionsBuilder().errorRes(errorRes).placeholder(placeholder)
        }

        /**
         * 创建默认配置
         */
        @JvmStatic
        fun create(): ImageOptions {
            // Uses every default: zero resource IDs, radius and blur, format and cache-only off,
            // CENTER_CROP scale, loop count -1 and no drawables.
            return OptionsBuilder().build()
        }

        /**
         * 通过错误图创建配置
         */
        @JvmStatic
        fun fromErrorRes(errorRes: Int): ImageOptions {
            return OptionsBuilder().errorRes(errorRes).build()
        }

        /**
         * 创建Error Builder实例
         */
        @JvmStatic
        fun errorBuilder(errorRes: Int): OptionsBuilder {
            // Unlike fromErrorRes, returns the builder unbuilt, so more settings can be chained
            // before build().
            return OptionsBuilder().errorRes(errorRes)
        }
    }
}
