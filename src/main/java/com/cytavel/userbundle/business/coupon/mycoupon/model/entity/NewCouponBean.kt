/*
 * Holds one coupon entry for a coupon list and, through MultiItemEntity, tells a multi-type list
 * adapter whether it renders as a banner or a coupon row. Serializable lets it be passed as a
 * whole between screens.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.magiccube.utils.isNotBlankString
import java.io.Serializable

data class NewCouponBean(
    var guid: String? = "",
    var batchCode: String? = "",
    var propertyType: String? = "",
    var businessName: String? = "",
    var name: String? = "", //优惠券名称
    var couponType: String? = "", //优惠券类型
    var promoValue: String? = "", //优惠券面值
    var unitName: String? = "",// 优惠券金额单位 
    var useLimitInfo: ArrayList<String>? = null, //使用限制信息
    var effectiveTimeInfo: String? = "", //有效时间信息
    var expireTimeStamp: Long? = null,
    var desc: String? = "", //描述
    var targetUrl: String? = "",
    var couponCornerInfo: CouponCornerInfo? = null,
    var logo: String? = "",
    var couponCode: String? = "",
    var couponStatus: Int? = -1,
    var styleUrl: String = "",
    var businessTabName: String = "",//卡券的tab筛选文案及key
    var businessKeyName: String = "",
    //优惠券列表，优惠券item
) : MultiItemEntity, Serializable {

    /**
     * These body properties sit outside the constructor, so data-class equals, hashCode, toString
     * and copy ignore them.
     */
    var couponTabItem: CouponTabItem? = null
    var order = -1
    var bannerId: String? = ""


    /**
     * When isNotBlankString holds for bannerId, this returns BANNER (2), otherwise COUPON (1). A
     * null or empty default therefore yields a coupon row.
     */
    override fun getItemType(): Int {
            return if (bannerId.isNotBlankString()) BANNER else COUPON
        }

    companion object {
        const val COUPON = 1
        const val BANNER = 2
    }
}
