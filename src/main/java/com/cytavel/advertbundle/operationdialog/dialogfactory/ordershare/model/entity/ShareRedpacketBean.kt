package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

/**
 * The answer of activity.redpacket.applyPacket: the activity and the share dialog's content.
 */
class ShareRedpacketBean {
    var activityCode: String? = null
    var activityName: String? = null
    var pageContent: PageContentBean? = null
}
