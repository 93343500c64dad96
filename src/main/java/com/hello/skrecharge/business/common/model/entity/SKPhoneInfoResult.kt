package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 验证手机号码返回结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SKPhoneInfoResult(
        /**
         * 运营商省份
         */
        var provinceInfo: String? = null
)
