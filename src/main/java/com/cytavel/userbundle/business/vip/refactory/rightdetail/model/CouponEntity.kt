package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A coupon in a received gift.
 */
@Parcelize
data class CouponEntity(var name: String? = null) : Parcelable
