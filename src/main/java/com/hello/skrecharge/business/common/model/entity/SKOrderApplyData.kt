/*
 * Carries an order number and its payment order number from JSON; both are nullable and default to
 * null.
 */
package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKOrderApplyData(
        /**
         * 订单号
         */
        var orderNo: String? = null,

        /**
         * 支付订单号
         */
        var payNo: String? = null
)
