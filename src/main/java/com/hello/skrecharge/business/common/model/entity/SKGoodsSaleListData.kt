package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述：商品列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SKGoodsSaleListData(

        /**商品列表*/
        var goodsList: List<SKSaleGoodsItem>? = null) {
}
