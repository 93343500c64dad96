/*
 * Plain holder for one spotlight entry; its strings start empty, while spotType and priority stay
 * null until assigned.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class GridSpotLightDTO() {
    var guid: String? = ""
    var spotType: Int? = null
    var spotLightName: String? = ""
    var gridGuid: String? = ""
    var gridName: String? = ""
    var priority: Int? = null
    var gridUrl: String? = ""
    var imgPath: String? = ""
    var suffix: String? = ""
}
