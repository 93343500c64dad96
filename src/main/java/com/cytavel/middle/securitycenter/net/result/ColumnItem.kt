package com.cytavel.middle.securitycenter.net.result

/** 安全专栏里的一篇文章，点击打开 url */
class ColumnItem {
    var title: String? = null
    var subHeader: String? = null
    var imageUrl: String? = null
    var url: String? = null
}
