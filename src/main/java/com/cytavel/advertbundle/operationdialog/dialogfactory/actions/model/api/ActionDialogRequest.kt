package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the gift-opening dialog of an advert. The action name follows the dialog's tracking
 * model "openPackage".
 */
@ActionValue("activity.openPackage.getDialog")
class ActionDialogRequest(var advertId: String?) : BaseRequestInfo()
