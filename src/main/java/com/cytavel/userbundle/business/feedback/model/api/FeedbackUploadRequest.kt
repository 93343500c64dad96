package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * One image of a suggestion, compressed and Base64-encoded, sent to the account upload (the
 * action of FileUploadApi; image type 1 as for fault pictures).
 */
@ActionValue("user.account.upload")
class FeedbackUploadRequest(val file: String) : BaseRequestInfo() {
    val image = 1
    val type = 1
}
