/*
 * Describes a line view through four nullable string fields, and names LineParser as its target
 * parser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.LineParser

@TargetParser(targetClazz = LineParser::class)
class LineViewModel : BaseViewModel() {
    @StringProperty
    var lineType: String? = null

    @StringProperty
    var lineLength: String? = null//实线长度

    @StringProperty
    var lineColor: String? = null

    /**
     * Like lineLength, this is stored as text rather than a number, and it stays null when no
     * value is given.
     */
    @StringProperty
    var spaceLength: String? = null
}
