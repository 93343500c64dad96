package com.cytavel.advertbundle.model

/** One calendar reminder a marketing page asks for: title, start and end (ms, as text) and minutes ahead. */
class ScheduleModel {
    var title: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var previousMinutes: Int = 0
}
