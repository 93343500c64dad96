package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * A suggestion: its text, the business it is about, the tags picked and the uploaded images' urls
 * (the action of FeedbackRequest, the older form that sent the text alone).
 */
@ActionValue("user.account.feedback")
class FeedBackNewRequest(
    val content: String,
    val businessType: Int,
    val labels: List<String>,
    val images: List<String>
) : BaseRequestInfo()
