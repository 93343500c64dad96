/*
 * Carries click-report options; HBReportHelper sets isRealTime, busInfo and reportOnce before
 * reporting.
 */
package com.cytavel.ads.reporter

class ExtendParams() {
    var isRealTime: Boolean=true
    var reportOnce: Boolean=true
    var busInfo: HashMap<String, String>?=null
    var pageId: String?=null
    var moduleId: String?=null
    var contentId: String?=null
}
