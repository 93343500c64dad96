package com.cytavel.ads.template.type

/**
 * A template's kind, named by the creative template id it renders ("temp_img", "temp_ai"...).
 */
class TemplateType(val templateId: String)
