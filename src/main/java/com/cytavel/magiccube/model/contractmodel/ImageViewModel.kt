/*
 * Holds an image view's src, fit and adjust settings as nullable strings marked @StringProperty.
 * It extends BaseViewModel, and @TargetParser names ImageModelParser as its target parser class.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ImageModelParser

@TargetParser(targetClazz = ImageModelParser::class)
class ImageViewModel : BaseViewModel() {
    @StringProperty
    var src: String? = null

    @StringProperty
    var fit: String? = null

    @StringProperty
    var adjust: String? = null
}
