package com.cytavel.advertbundle.model

/** The reminders of a setAlarmsOfMarketing call. */
class ScheduleListDataModel {
    var alarms: List<ScheduleModel>? = null
}
