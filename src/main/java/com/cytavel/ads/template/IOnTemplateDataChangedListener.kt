package com.cytavel.ads.template

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * Told when a template has changed its creative's data, so the holder can replace it in the list.
 */
interface IOnTemplateDataChangedListener {
    fun onTemplateDataChanged(creativeBean: HBAdCreativeBean)
}
