package com.cytavel.ui.spotlight

/**
 * How a spotlight looks: its guide picture or Lottie animation and how dark its mask is.
 */
class SpotLightViewConfig {
    enum class ResourceStyle { ImageResource, LottieResource }

    private var resourceStyle: ResourceStyle = ResourceStyle.ImageResource
    private var resourceUrl: String? = null
    private var maskAlpha: Float = 0.6f

    fun setResourceStyle(style: ResourceStyle) {
        resourceStyle = style
    }

    fun getResourceStyle(): ResourceStyle = resourceStyle

    fun setResourceUrl(url: String?) {
        resourceUrl = url
    }

    fun getResourceUrl(): String? = resourceUrl

    fun setMaskAlpha(alpha: Float) {
        maskAlpha = alpha.coerceIn(0f, 1f)
    }

    fun getMaskAlpha(): Float = maskAlpha
}
