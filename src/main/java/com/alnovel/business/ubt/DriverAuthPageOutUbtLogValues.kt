/*
 * Builds a fresh page-leave descriptor on each call, for DriverAuthUbt.trackPageOutHash. The names
 * match the page-view set except for confirmation: this side records photo_confirm, while the view
 * side records photo_confirm_sumbit.
 */
package com.alnovel.business.ubt

import com.alnovel.business.ubt.event.DriverAuthPageOutEvent

object DriverAuthPageOutUbtLogValues {
    fun getPAGE_PHOTO_RENTENTION_VERSION() = DriverAuthPageOutEvent("photo_take_retention")

    fun getPAGE_PHOTO_TAKE_NEW_VERSION() = DriverAuthPageOutEvent("photo_take")

    fun getPAGE_PHOTO_CONFIRM_NEW_VERSION() = DriverAuthPageOutEvent("photo_confirm")

    fun getPAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION() = DriverAuthPageOutEvent("photo_identify_fail")

    fun getPAGE_PHOTO_GUIDE_OUT_NEW_VERSION() = DriverAuthPageOutEvent("photo_guide")
}
