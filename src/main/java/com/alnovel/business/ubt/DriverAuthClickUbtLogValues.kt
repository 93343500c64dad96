/*
 * Supplies the click descriptors for the driver-auth photo flow, which are passed to
 * DriverAuthUbt.trackClick or trackClickHash. Each get function builds a new DriverAuthClickEvent
 * on every call, while the two HITCH vals are built once and shared by every caller. The second
 * argument groups buttons by screen, so the same first argument can appear under more than one
 * screen. For example, rotate_photo appears under both photo_confirm_sumbit and
 * photo_identify_fail.
 */
package com.alnovel.business.ubt

import com.alnovel.business.ubt.event.DriverAuthClickEvent

object DriverAuthClickUbtLogValues {

    fun getCLICK_ROTATE_PHOTO_NEW() = DriverAuthClickEvent("rotate_photo", "photo_confirm_sumbit", "ecoexpress")

    fun getCLICK_CONFIRM_PHOTO_CONFIRM_NEW() = DriverAuthClickEvent("photo_confirm", "photo_confirm_sumbit", "ecoexpress")

    fun getCLICK_AMPLIFY_PHOTO_NEW() = DriverAuthClickEvent("amplify_photo", "photo_confirm_sumbit", "ecoexpress")

    fun getCLICK_APPLY_AGAIN_NEW() = DriverAuthClickEvent("apply_again", "photo_confirm_sumbit", "ecoexpress")

    fun getCLICK_GUIDE_PHOTO_CONFIRM_NEW() = DriverAuthClickEvent("photo_confirm", "photo_guide", "ecoexpress")

    /**
     * This passes only two arguments, so the third value is left to DriverAuthClickEvent. In
     * contrast, getCLICK_OCR_TAKE_PHOTO_NEW repeats take_photo and photo_take and passes
     * ecoexpress explicitly.
     */
    val HITCH_CLICK_PHOTO_TAKE = DriverAuthClickEvent("take_photo", "photo_take")

    val HITCH_CLICK_SELECT_ALBUM = DriverAuthClickEvent("picture_select", "photo_take")

    /**
     * The two retention-alert entries use HITCH_NEW_UBT_CATEGORY, which is hitch, instead of the
     * ecoexpress literal that every other get function passes.
     */
    fun getCLICK_OCR_ALERT_SURE_NEW() = DriverAuthClickEvent("photo_take_fast_apply", "photo_take_retention", DriverAuthUbt.HITCH_NEW_UBT_CATEGORY)

    fun getCLICK_OCR_ALERT_CANCEL_NEW() = DriverAuthClickEvent("photo_take_exit", "photo_take_retention", DriverAuthUbt.HITCH_NEW_UBT_CATEGORY)

    fun getCLICK_OCR_IDENTIFY_RESULT_NEW() = DriverAuthClickEvent("OCR_identify_result", "photo_confirm_sumbit", "ecoexpress")

    fun getCLICK_OCR_FAILED_ROTATE_PHOTO_NEW() = DriverAuthClickEvent("rotate_photo", "photo_identify_fail", "ecoexpress")

    fun getCLICK_OCR_FAILED_AMPLIFY_PHOTO_NEW() = DriverAuthClickEvent("amplify_photo", "photo_identify_fail", "ecoexpress")

    fun getCLICK_OCR_FAILED_PHOTO_RULE_NEW() = DriverAuthClickEvent("photo_rule", "photo_identify_fail", "ecoexpress")

    fun getCLICK_OCR_FAILED_APPLY_CANCEL_NEW() = DriverAuthClickEvent("apply_cancel", "photo_identify_fail", "ecoexpress")

    fun getCLICK_OCR_FAILED_APPLY_AGAIN_NEW() = DriverAuthClickEvent("apply_again", "photo_identify_fail", "ecoexpress")

    fun getCLICK_OCR_PICTURE_SELECT_NEW() = DriverAuthClickEvent("picture_select", "photo_take", "ecoexpress")

    fun getCLICK_OCR_TAKE_PHOTO_NEW() = DriverAuthClickEvent("take_photo", "photo_take", "ecoexpress")
}
