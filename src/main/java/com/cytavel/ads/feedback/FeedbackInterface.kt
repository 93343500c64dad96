package com.cytavel.ads.feedback

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * The container a creative's feedback entry belongs to: it hands the slot's data (an
 * HBAdSourcesBean) whose settings say whether feedback is offered, and takes a creative out when
 * the user gives feedback on it.
 */
interface FeedbackInterface {
    fun getAdSourcesBeanData(): HBAdSourcesBean?

    /** The feedback entry of an item was tapped (its choices show). */
    fun feedbackBtnClick() {}

    /** The feedback choices closed. */
    fun feedbackPopDismiss() {}

    /**
     * Takes the creative's item out; false when it was the last one (or not there), so the whole
     * container goes (processAllDetele).
     */
    fun removeItem(creativeBean: HBAdCreativeBean): Boolean

    /** Takes every item out. */
    fun processAllDetele()
}
