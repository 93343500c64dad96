package com.cytavel.userbundle.business.login.model.entity

/**
 * 滑块验证码图片：大图、滑块小图（Base64）以及滑块所在的纵向位置
 */
class SwipeCaptchaInfo {
    var bigImage: String = ""
    var smallImage: String = ""
    var locationY: Int = 0
}
