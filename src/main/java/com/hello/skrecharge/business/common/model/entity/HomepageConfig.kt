package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 类描述 : 首页配置数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HomepageConfig(
    var homeNotLoginImg: String? = null,
    var homeUrl: String? = null,
    var myUrl: String? = null
)
