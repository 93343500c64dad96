/*
 * Holds the selected-state style settings (background, border color and opacity) as nullable
 * strings, and names ActiveStyleParser as its target parser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ActiveStyleParser

/**
 * 选中样式配置
 */
@TargetParser(targetClazz = ActiveStyleParser::class)
class ActiveStyleViewModel {
    @StringProperty
    var background: String? = null

    @StringProperty
    var borderColor: String? = null

    @StringProperty
    var opacity: String? = null
}
