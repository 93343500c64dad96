package com.cytavel.bundlelibrary.util.calendarreminder.model.entity

/** How adding a calendar reminder ended, with the code and name reported to pages. */
enum class AddCalendarEventStatusEnum(val stateCode: Int, val eventStatusName: String) {
    SUCCESS(0, "success"),
    PARAMS_ERROR(1, "params error"),
    GET_CALENDAR_ACCOUNT_FAIL(2, "get calendar account fail"),
    ADD_CALENDAR_EVENT_FAIL(3, "add calendar event fail"),
    ADD_CALENDAR_REMIND_EVENT_FAIL(4, "add calendar remind event fail"),
    NO_PERMISSION(5, "no permission")
}
