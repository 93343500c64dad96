/*
 * Pairs a model name with a type code whose default is 11.
 */
package com.alnovel.business.repo.model.driverAudit

import java.io.Serializable

data class ModelName(
        var modelName: String? = "",
        //model类型代码
        var code: Int? = 11) : Serializable
