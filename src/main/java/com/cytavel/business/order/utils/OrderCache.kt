package com.cytavel.business.order.utils

/**
 * What the order pages keep between requests: the AB version the order list is shown under, which
 * the order requests carry as "galileo"; null until an experiment result is kept here.
 */
object OrderCache {

    @JvmStatic
    var abVersionId: String? = null
}
