package com.cytavel.ads.widget

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * The ad container a template sits in, handed to the template so it can act on its container.
 */
interface IOnAdContainerHandler {
    /**
     * Takes the creative's item out of the container; false when none is left (or it was not
     * there).
     */
    fun removeItem(creativeBean: HBAdCreativeBean): Boolean
}
