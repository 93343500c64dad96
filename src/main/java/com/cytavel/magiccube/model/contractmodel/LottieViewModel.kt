/*
 * Carries the same src, fit and adjust strings as ImageViewModel, plus a repeat count. It also
 * names ImageModelParser, the same parser class that ImageViewModel uses, as its target parser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.IntProperty
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ImageModelParser

@TargetParser(targetClazz = ImageModelParser::class)
class LottieViewModel : BaseViewModel() {
    @StringProperty
    var src: String? = null

    @StringProperty
    var fit: String? = null

    @StringProperty
    var adjust: String? = null

    @IntProperty
    var repeat: Int? = null
}
