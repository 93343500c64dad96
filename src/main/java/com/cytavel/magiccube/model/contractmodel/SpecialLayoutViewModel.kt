/*
 * Declares a view model, bound through TargetParser to LayoutParser, that adds optional width and
 * height strings to whatever BaseViewModel carries.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.LayoutParser

@TargetParser(targetClazz = LayoutParser::class)
class SpecialLayoutViewModel : BaseViewModel() {

    @StringProperty
    var width: String? = null

    @StringProperty
    var height: String? = null

}
