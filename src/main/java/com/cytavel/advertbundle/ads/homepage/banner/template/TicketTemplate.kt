/*
 * An ad template view for the "temp_ai_text" template id that inflates the ticket layout into
 * itself. On bindingData it converts the template's segment map into a TicketBean by serialising
 * it to JSON and parsing it back. It then loads the ticket image and sets both titles with their
 * text and colors. Round-corner helpers and insert click listeners are accepted but ignored, and
 * getView returns the template itself.
 */
package com.cytavel.advertbundle.ads.homepage.banner.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.ads.homepage.banner.model.entity.TicketBean
import com.cytavel.imageloader.loadImg

class TicketTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    companion object {
        const val TICKET_TEMPLATE = "temp_ai_text"
    }
    
    override var templateType: TemplateType = TemplateType(TICKET_TEMPLATE)

    init { 

        // The layout is attached to this view, so the lookups in bindingData find its children.
        LayoutInflater.from(context).inflate(R.layout.advert_h_template_ticket, this)

        templateType = TemplateType(TICKET_TEMPLATE)
    }

    override fun bindingData(templateBean: TemplateBean?) {

        // If the segment is null or fails to parse, ticketBean is null and the views keep their
        // previous content.
        val ticketBean = JsonUtils.fromJson(JsonUtils.toJson(templateBean?.segment), TicketBean::class.java)
        ticketBean?.run {
            val img = findViewById<RatioImageView>(R.id.iv_ticket)
            img.loadImg(this.img)

            findViewById<TextView>(R.id.tv_main_title).run {
                text = ticketBean.main_title
                setTextColor(ticketBean.mainColor)
            }

            findViewById<TextView>(R.id.tv_second_title).run {
                text = ticketBean.second_title
                setTextColor(ticketBean.subColor)
            }
        }

    }

    override fun getView(): View {
        return this
    }

    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {
        // NO-OP
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        // NO-OP
    }
}
