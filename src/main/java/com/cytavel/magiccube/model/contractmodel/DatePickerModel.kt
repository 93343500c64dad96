package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.DatePickerParser

/**
 * A "DatePicker" node: the picker's mode and its options.
 */
@TargetParser(targetClazz = DatePickerParser::class)
class DatePickerModel : BaseViewModel() {
    @StringProperty
    var mode: String? = null

    var options: PickerOptions? = null
}
