package com.cytavel.ads.template.holder

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.IOnAdContainerHandler

/**
 * Makes the template of each item of an ad container (banner pages, grid cells, list items) and
 * binds the item's creative to it.
 */
interface HolderCreator {

    /**
     * The template for the creative at [index], bound to it; null when no template renders it.
     */
    fun createTemplate(
        context: Context,
        index: Int,
        any: Any,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ): ITemplate?

    /**
     * An unbound template for a list's view type (see HBAdTemplateManager.getItemType).
     */
    fun createTemplateWithItemViewType(context: Context, itemType: Int): ITemplate?

    fun bindTemplateData(
        context: Context,
        template: ITemplate,
        data: HBAdCreativeBean,
        position: Int,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    )

    fun onResume() {}

    fun release() {}

    fun releaseItem(creativeBean: HBAdCreativeBean) {}
}
