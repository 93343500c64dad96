/*
 * Describes one coupon bottom button by its icon, text, jumpUrl, targetUrl and id, each nullable
 * and null by default; CouponBottomButton holds a left and a right one.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

data class CouponBottomButtonItem(var icon:String? = null,
                                  var text:String? = null,
                                  var jumpUrl:String? = null,
                                  var targetUrl:String? = null,
                                  var id: String? = null)
