/*
 * Serializable holder of four nullable strings, each starting as an empty string.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

import java.io.Serializable

class AssetSubjectData : Serializable {
    var title: String? = ""
    var leftContent: String? = ""
    var rightContent: String? = ""
    var url: String? = ""
}
