/*
 * Builds page-view descriptors for DriverAuthUbt.trackPage and trackPageHash. Each getter returns
 * a new instance, while HITCH_PHOTO_TAKE_PAGE is one shared object created when this object is
 * first accessed.
 */
package com.alnovel.business.ubt

import com.alnovel.business.ubt.event.DriverDriverAuthPageEvent

object DriverAuthPageUbtLogValues {
    fun getPAGE_PHOTO_RENTENTION_VERSION() = DriverDriverAuthPageEvent("photo_take_retention")

    val HITCH_PHOTO_TAKE_PAGE = DriverDriverAuthPageEvent("photo_take")

    fun getPAGE_PHOTO_CONFIRM_VERSION() = DriverDriverAuthPageEvent("photo_confirm_sumbit")

    fun getPAGE_PHOTO_GUIDE_NEW_VERSION() = DriverDriverAuthPageEvent("photo_guide")

    fun getPAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION() = DriverDriverAuthPageEvent("photo_identify_fail")
}
