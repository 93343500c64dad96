/*
 * Holds a progress view's maximum, current value and colour as nullable strings, and names
 * ProgressParser as its target parser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ProgressParser

@TargetParser(targetClazz = ProgressParser::class)
class ProgressViewModel : BaseViewModel() {
    @StringProperty
    var maxProgress: String? = null

    /**
     * Stored as text like maxProgress; nothing in this class checks that it stays within range.
     */
    @StringProperty
    var progress: String? = null

    @StringProperty
    var progressColor: String? = null
}
