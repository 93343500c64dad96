package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing the parse, and absent ones stay null. Every
 * field defaults to null, so a no-arg constructor exists for Jackson. Amounts and goodsStatus are
 * strings, so parse them before comparing or doing arithmetic.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SKSaleGoodsItem(
    // 商品Id
    var goodsId: String? = null,
    // 商品金额
    var goodsValue: String? = null,
    // 商品单位:元/档
    var goodsValueUnit: String? = null, // "YUAN" 元 ; "GEAR"3档; "" 空
    // 商品是否可售:1:可售 0:不可售
    var goodsStatus: String? = null,
    // 优惠（优惠立减金额）后价格
    var afterCouponPrice: String? = null,
    // 优惠券不满足，手机桌面程序价格
    var programPrice: String? = null,
    // 手机桌面程序价格 优惠（优惠立减金额）后价格
    var afterDiscountAmount: String? = null,
    // 手机桌面Id（活动Id）
    var programId: String? = null,
    // 系统运营商标识以及商品带出来的标识
    var phoneInfo: String? = null,
    // 本地和桌面程序（活动）关联主键
    var actCode: String? = null,
    // 优惠券关联主键
    var couponCode: String? = null,
    // 城市code（当参数来用）
    var cityCode: String? = null,
    // 订单编号（本地下单后生成的数据）
    var applyNo: String? = null,
    // 是否使用积分
    var usePoint: Boolean? = null,
    // 积分抵扣金额
    var pointDiscountAmount: String? = null,
    // 使用多少积分
    var pointNum: String? = null,
    // 积分价格
    var pointPrice: String? = null
)
