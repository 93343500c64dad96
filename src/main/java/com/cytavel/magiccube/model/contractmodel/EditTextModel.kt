/*
 * Extends BaseViewModel with edit-text settings and names EditTextParser as its target parser.
 * Every numeric or enum-like setting, such as maxLength or keyType, is kept as an unparsed string.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.EditTextParser

@TargetParser(targetClazz = EditTextParser::class)
class EditTextModel : BaseViewModel() {
    /**
     * place and text each nest an EditTextTextStyle and carry no StringProperty annotation, unlike
     * the plain string fields below.
     */
    var place: EditTextTextStyle? = null
    var text: EditTextTextStyle? = null

    @StringProperty
    var cursorColor: String? = null

    @StringProperty
    var maxLength: String? = null

    @StringProperty
    var maxLines: String? = null

    @StringProperty
    var returnKeyType: String? = null

    @StringProperty
    var keyType: String? = null
}
