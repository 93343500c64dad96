package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/**
 * The plain text creative ("temp_text"): its title, centred on one line.
 */
class HBAdTextTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null

    private val textView = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        maxLines = 1
    }

    override var templateType: TemplateType = TemplateType("temp_text")

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun getView(): View = this

    /**
     * A creative without a title has nothing to show, so it fails.
     */
    override fun bindingData(templateBean: TemplateBean?) {
        val title = templateBean?.title
        if (title.isNullOrEmpty()) {
            onTemplateLoadFailed("title is null")
            return
        }
        textView.text = title
        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
