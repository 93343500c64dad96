/*
 * Builds and sends analytics events for two pages, "platform_MessageSettings" and
 * "message_Push_Setting", as well as for the app settings entry and the home popup. Each method
 * creates one ClickButtonEvent, ExposeEvent, PageViewEvent or PageViewOutEvent with "platform" as
 * its first argument, attaches any business fields, and passes it to the shared UbtTracker
 * instance. No state is kept between calls. Methods that take pushKey or settingStatus default
 * them to empty strings, so omitted values are still sent as empty fields.
 */
package com.cytavel.userbundle.business.setting.messagesetting.tracking

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object MessageSettingTracker {

    /**
     * Sends settingStatus as "popup_status" when the popup on the push-settings page is clicked.
     */
    fun trackPopupClick(settingStatus: String = "") {
        val event = ClickButtonEvent("platform", "message_Push_Setting", "MessageSettings_popup")
        event.putBusinessInfo("popup_status", settingStatus)
        UbtTracker.getInstance().track(event)
    }

    fun trackAppSettingsClick() {
        val event = ClickButtonEvent("platform", "APP_settings", "MessageSettings")
        UbtTracker.getInstance().track(event)
    }

    /**
     * The not-opening click and the opening click (trackOpeningClick) differ only by element name.
     */
    fun trackNotOpeningClick() {
        val event = ClickButtonEvent("platform", "platform_MessageSettings", "hello_not_opening_click")
        UbtTracker.getInstance().track(event)
    }

    /**
     * Item exposure on the main settings page. Its push-page counterpart, trackPushSettingExpose,
     * uses different page and element names but the same "Key" and "TypeStatus" fields.
     */
    fun trackSettingExpose(pushKey: String = "", settingStatus: String = "") {
        val event = ExposeEvent(
            "platform",
            "platform_MessageSettings",
            "MessageSettings_Explore",
            "MessageSettings_Explore",
            1
        )
        event.putBusinessInfo("Key", pushKey)
        event.putBusinessInfo("TypeStatus", settingStatus)
        UbtTracker.getInstance().track(event)
    }

    fun trackSettingsExpose() {
        val event = ExposeEvent("platform", "APP_settings", "MessageSettings", "MessageSettings", 1)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Home-page popup click. The status goes under "MessageSettings_status", not "popup_status" as
     * in trackPopupClick.
     */
    fun trackHomePopupClick(settingStatus: String = "") {
        val event = ClickButtonEvent("platform", "app_home_new", "Message_popup")
        event.putBusinessInfo("MessageSettings_status", settingStatus)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Exit counterpart of trackPageView, using the same page name.
     */
    fun trackPageViewOut() {
        val event = PageViewOutEvent("platform", "platform_MessageSettings")
        UbtTracker.getInstance().track(event)
    }

    fun trackHomePopupExpose() {
        val event = ExposeEvent("platform", "app_home_new", "Message_popup", "Message_popup", 1)
        UbtTracker.getInstance().track(event)
    }

    fun trackPushPageViewOut() {
        val event = PageViewOutEvent("platform", "message_Push_Setting")
        UbtTracker.getInstance().track(event)
    }

    fun trackPageView() {
        val event = PageViewEvent("platform", "platform_MessageSettings")
        UbtTracker.getInstance().track(event)
    }

    fun trackSettingCaseClick() {
        val event = ClickButtonEvent("platform", "platform_MessageSettings", "MessageSettings_case")
        UbtTracker.getInstance().track(event)
    }

    /**
     * MessageSettingAdapter calls this once per capsule each time a group row is bound, so
     * rebinding a row resends its exposures.
     */
    fun trackPushSettingExpose(pushKey: String = "", settingStatus: String = "") {
        val event = ExposeEvent(
            "platform",
            "message_Push_Setting",
            "Push_MessageSettings_Explore",
            "Push_MessageSettings_Explore",
            1
        )
        event.putBusinessInfo("TypeStatus", settingStatus)
        event.putBusinessInfo("Key", pushKey)
        UbtTracker.getInstance().track(event)
    }

    fun trackPushPopupExpose() {
        val event = ExposeEvent(
            "platform",
            "message_Push_Setting",
            "MessageSettings_popup",
            "MessageSettings_popup",
            1
        )
        UbtTracker.getInstance().track(event)
    }

    /**
     * Click on a setting item on the main page. trackPushSettingClick sends the same fields for
     * the push page.
     */
    fun trackSettingClick(pushKey: String = "", settingStatus: String = "") {
        val event = ClickButtonEvent("platform", "platform_MessageSettings", "MessageSettings_Click")
        event.putBusinessInfo("TypeStatus", settingStatus)
        event.putBusinessInfo("Key", pushKey)
        UbtTracker.getInstance().track(event)
    }

    fun trackPushSettingClick(pushKey: String = "", settingStatus: String = "") {
        val event = ClickButtonEvent("platform", "message_Push_Setting", "Push_MessageSettings_Click")
        event.putBusinessInfo("TypeStatus", settingStatus)
        event.putBusinessInfo("Key", pushKey)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Entry view for the push page, matched by trackPushPageViewOut.
     */
    fun trackPushPageView() {
        val event = PageViewEvent("platform", "message_Push_Setting")
        UbtTracker.getInstance().track(event)
    }

    fun trackOpeningClick() {
        val event = ClickButtonEvent("platform", "platform_MessageSettings", "hello_opening_click")
        UbtTracker.getInstance().track(event)
    }
}
