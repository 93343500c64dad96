/*
 * Shows the template's title in the compass_logo text view of an inflated layout. The constructor
 * fills this view with that layout. Binding sets the text and reports success at once, since there
 * is nothing to load. The insert click listener is only stored.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.R
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBAdCompassTemplate @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attributeSet, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null

    init {
        // Inflated with a null root, so the params are set explicitly to match the parent and stay
        // centered.
        LayoutInflater.from(context).inflate(R.layout.hb_ad_layout_compass, null)
                .apply {
                    layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT,
                            Gravity.CENTER
                    )
                }
                .let { addView(it) }
    }

    override var templateType: TemplateType = TemplateType("temp_compass")

    override fun getView(): View = this

    override fun bindingData(templateBean: TemplateBean?) {
        // A null bean or title leaves the text view empty rather than failing.
        findViewById<AppCompatTextView>(R.id.compass_logo).text = templateBean?.title
        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
