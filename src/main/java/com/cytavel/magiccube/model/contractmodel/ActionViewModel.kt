package com.cytavel.magiccube.model.contractmodel

/**
 * A node's "action": what a click does (url, report, http request) and what its exposure
 * reports. Read with fastjson, so each part is a bean.
 */
class ActionViewModel {
    var click: ClickModel? = null
    var expose: ExposeModel? = null

    class ClickModel {
        var url: String? = null
        var report: ReportModel? = null
        var shttp: HttpModel? = null
    }

    class ExposeModel {
        var report: ReportModel? = null
    }

    class ReportModel {
        var buttonName: String? = null
        var cid: String? = null
        var pid: String? = null
        var eid: String? = null
        var mid: String? = null
        var ctid: String? = null
        var exposureTimes: String? = null
        var busInfo: Any? = null
    }
}
