package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @title: 上传头像成功后响应的数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SKUserAvatarData(
    var headUrl: String? = null
)
