/*
 * Groups coupons under one business as a serializable record. Missing fields default to an empty
 * name, size 0, priority and businessType -1, and null coupons.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponAllListResultItem(var businessName:String? = "",
                                var size:Int? = 0,
                                var priority:Int? = -1,
                                var businessType:Int? = -1,
                                var coupons:ArrayList<CouponItem>? = null):Serializable
