/*
 * Plain data holder for one entry point: whether it is displayed, its link and session, the toast
 * flag and a delay value, plus two nested holders that carry the parameters of its exposure and
 * click tracking events.
 */
package com.cytavel.userbundle.business.cs.model

class CSEntry {
    var display: Boolean = false
    var linkUrl: String? = ""
    var sessionId: String? = ""
    var showToast: Boolean = true
    var disappearAfter: Long = 0

    // 点击和浏览的事件参数
    var exposeTrackParams: ExposeTrackEvent? = null
    var clickTrackParams: ClickTrackEvent? = null

    /**
     * 曝光事件
     */
    class ExposeTrackEvent {
        var moduleId: String? = ""
        var categoryId: String? = ""
        var pageId: String? = ""
        var contentId: String? = ""
        var businessInfo: Map<String, Any>? = null
    }

    /**
     * 点击事件
     */
    class ClickTrackEvent {
        var pageId: String? = ""
        var categoryId: String? = ""
        var buttonName: String? = ""
        var businessInfo: Map<String, Any>? = null
    }
}
