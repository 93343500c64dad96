package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity

/**
 * The gift-opening dialog: its page, how it shows (ActionOperation's PAGE_TYPE_*) and how many
 * times a day it may show.
 */
class ActionDialogInfo {
    var activityUrl: String? = null
    var pageType: Int = 0
    var fatigueTime: Int = 0
}
