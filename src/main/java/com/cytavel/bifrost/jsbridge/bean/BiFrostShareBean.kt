package com.cytavel.bifrost.jsbridge.bean

/** A tiny app's share request (shareTinyAppMsg); shareType lists 1 for WeChat, 2 for Moments. */
class BiFrostShareBean {
    var title: String? = null
    var content: String? = null
    var shareUrl: String? = null
    var imageUrl: String? = null
    var shareImageUrl: String? = null
    var desc: String? = null
    var miniProgramPath: String? = null
    var miniProgramType: Int = 0
    var miniProgramUserName: String? = null
    var shareType: List<Int>? = null
}
