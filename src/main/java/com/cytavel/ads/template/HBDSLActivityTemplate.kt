package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ads.template.type.TemplateType

/**
 * The activity (multi-creative, multi-click) creative: a DSL card like "temp_style", drawn in the
 * "temp_activity" sub-scene, each of its click areas opening and reporting its own link.
 */
class HBDSLActivityTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HBDSLTemplate(context, attrs, defStyleAttr) {

    init {
        templateType = TemplateType("temp_activity")
    }
}
