/*
 * Describes a QR code view as three nullable strings for its content, size and logo, and names
 * QRCodeParser as its target parser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.QRCodeParser

@TargetParser(targetClazz = QRCodeParser::class)
class QRCodeModel : BaseViewModel() {
    @StringProperty
    var content: String? = null

    @StringProperty
    var size: String? = null

    @StringProperty
    var logo: String? = null
}
