package com.cytavel.userbundle.business.coupon.homepage.model.entity

import java.io.Serializable

/**
 * One benefit inside a goods item of the home page's coupon store (a coupon it grants).
 */
data class PropertyDetail(
    var virtualId: String? = null
) : Serializable
