package com.cytavel.userbundle.business.feedback.model.entity

/**
 * A business a suggestion can be about, with its common problem tags; `select` marks the row
 * picked in the business list.
 */
class BizEntity {
    var type: Int = 0
    var name: String = ""
    var commonType: ArrayList<String>? = null
    var select: Boolean = false
}
