package com.cytavel.ui.spotlight

/**
 * How a spotlight looks: its guide picture or Lottie animation and how dark its mask is.
 */
class SpotLightViewConfig {
    enum class ResourceStyle { ImageResource, LottieResource }

    var resourceStyle: ResourceStyle = ResourceStyle.ImageResource
        private set
    var resourceUrl: String? = null
        private set
    var maskAlpha: Float = 0.6f
        private set

    fun setResourceStyle(style: ResourceStyle) {
        resourceStyle = style
    }

    fun setResourceUrl(url: String?) {
        resourceUrl = url
    }

    fun setMaskAlpha(alpha: Float) {
        maskAlpha = alpha.coerceIn(0f, 1f)
    }
}
