package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

/**
 * The order share dialog's content: shareEntry 1 is the WeChat share dialog, 2 the default one.
 */
class PageContentBean {
    var shareEntry: Int? = null
    var popImg: String? = null
    var popSwitch: Boolean? = null
    var dialog2TitleTextPre: String? = null
    var dialog2TitleTextMiddle: String? = null
    var dialog2TitleTextEnd: String? = null
    var shareTitle: String? = null
    var shareDesc: String? = null
    var shareThumb: String? = null
    var shareUrl: String? = null
    var shareConfig: ShareConfig? = null

    /**
     * The WeChat mini program the share opens.
     */
    class ShareConfig {
        var shareMiniGramOriginId: String? = null
        var miniPath: String? = null
        var wxMiniImg: String? = null
    }
}
