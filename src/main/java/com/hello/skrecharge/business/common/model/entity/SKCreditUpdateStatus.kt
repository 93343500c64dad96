package com.hello.skrecharge.business.common.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述：授信更新状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SKCreditUpdateStatus(

        /**授信结果是否需要更新*/
        var isCreditUpdated: Boolean) : Serializable {
}
