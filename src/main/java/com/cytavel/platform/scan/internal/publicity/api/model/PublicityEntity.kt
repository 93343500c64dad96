/*
 * Holds one publicity entry: an image address, a jump type and a jump address, each optional and
 * null by default.
 */
package com.cytavel.platform.scan.internal.publicity.api.model

data class PublicityEntity(
        var picUrl : String ? = null , //图片地址
        var crossBizType : String ? = null , //跳转类型
        var jumpUrl : String ? = null  //跳转地址
)
