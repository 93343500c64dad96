package com.cytavel.hitch.business.order.match.model.entity

/**
 * The hitch match page's share settings for finding a driver, as a Flutter page hands them to
 * PlatformPlugin ("shareConfig").
 */
class FindEntity {
    var paxFindDriver: PaxFindDriver? = null

    class PaxFindDriver {
        var weChatShareText: String? = null
        var sharePageUrl: String? = null
        var weChatShareImg: String? = null
        var miniProgramPath: String? = null
    }
}
