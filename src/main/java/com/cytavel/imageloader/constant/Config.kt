package com.cytavel.imageloader.constant

/**
 * Settings shared by the image loader.
 */
object Config {
    /**
     * How an image is fitted into its view.
     */
    enum class SCALE {
        CENTER_CROP,
        FIT_CENTER,
        CIRCLE_CORP,
        SQUARE_CROP
    }
}
