/*
 * Homepage config parsed from JSON; ignoreUnknown lets Jackson skip fields this class lacks, and
 * every field defaults to null.
 */
package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKHomepageConfigData(
        /**启动页*/
        var splashImage: String? = null,
        /**首页配置项*/
        var config: HomepageConfig? = null,
        /**当前授信排名*/
        var quality: Int? = null){


}
