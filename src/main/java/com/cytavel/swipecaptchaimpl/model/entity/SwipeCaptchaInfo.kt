package com.cytavel.swipecaptchaimpl.model.entity

/**
 * A swipe captcha: background and piece image urls, the piece's row in background pixels and the
 * challenge that names this puzzle.
 */
class SwipeCaptchaInfo {
    var bg: String? = null
    var slice: String? = null
    var offsetY: Int = 0
    var challenge: String? = null
}
