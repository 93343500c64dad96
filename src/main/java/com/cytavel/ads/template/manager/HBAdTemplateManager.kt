package com.cytavel.ads.template.manager

import android.content.Context
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.ITemplate

/**
 * The templates an ad view can render, by creative template id. The plain image and gif templates
 * are always there; ad views register their own kinds on top.
 */
class HBAdTemplateManager {

    val templateMap = linkedMapOf<String, Class<*>>(
        "temp_img" to HBAdImageTemplate::class.java,
        "temp_gif" to HBAdGifTemplate::class.java
    )

    /**
     * A later registration under the same id replaces the earlier one.
     */
    fun registerTemplate(templateId: String, template: Class<*>) {
        templateMap[templateId] = template
    }

    /**
     * A new template view for the id, made through its (Context) constructor; null for an unknown
     * id or a class that is no template.
     */
    fun getTemplate(context: Context, templateId: String?): ITemplate? {
        val template = templateMap[templateId ?: return null] ?: return null
        return try {
            template.getConstructor(Context::class.java).newInstance(context) as? ITemplate
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A list's view type for a template id: its place among the registered ids (-1 if unknown).
     */
    fun getItemType(templateId: String?): Int = templateMap.keys.indexOf(templateId)

    fun getTemplateByItemType(context: Context, itemType: Int): ITemplate? =
        getTemplate(context, templateMap.keys.elementAtOrNull(itemType))
}
