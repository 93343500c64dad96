package com.cytavel.ads.feedback

/**
 * The container a creative's feedback entry belongs to: it hands the slot's data (an
 * HBAdSourcesBean) whose settings say whether feedback is offered.
 */
interface FeedbackInterface {
    fun getAdSourcesBeanData(): Any?
}
