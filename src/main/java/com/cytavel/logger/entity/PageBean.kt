/*
 * Carries one page's statistics for logging, including the day, enter and go strings and its
 * ApiRequest list in zreq.
 */
package com.cytavel.logger.entity

class PageBean {
    var act: String? = null //点击页面时的业务动作
    var dur: Long = 0 // 页面停留时长
    var req: Int = 0 //页面传递请求次数
    var reqerr: Int = 0 //页面请求错误次数
    var url: String? = null // 页面对应的第一条请求url
    var type = "Android"
    var day: String = ""
    var enter: String = ""
    var go: String = ""
    var zreq: ArrayList<ApiRequest> = ArrayList()
}
