/*
 * Describes one upload slot: its texts, default image, document and upload types, and target URL.
 * All fields have defaults, so callers set any subset by name; when unset, defaultIcon is -1 and
 * ocrType is 102.
 */
package com.alnovel.business.hybrid.model

import android.text.Spanned

data class OcrModelConfig(
        var modelName: String? = null,
        // 证件详细说明
        var ocrDetailMsg: Spanned? = null,
        // 默认上传图样式
        var defaultIcon: Int = -1,
        // 上传图片中错误提示信息
        var errorMsg: String? = "",
        // 证件类型
        var certificateType: String? = null,
        // 上传图片拍摄类型
        var ocrType: Int = 102,
        // 上传图片功能的URL
        var url: String? = null,

        var describeName:String = "",
        var registerDescribe:String? = null,
        var defaultUrl:String? = null,

        // 上传类型
        var uploadType: String? = null
)
