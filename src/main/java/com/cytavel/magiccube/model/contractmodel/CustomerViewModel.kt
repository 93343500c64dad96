package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.CustomerParser

/**
 * A node of a type the DSL engine does not know: rendered by the custom template registered
 * under its type name, with its data.
 */
@TargetParser(targetClazz = CustomerParser::class)
class CustomerViewModel : BaseViewModel() {
    @StringProperty
    var data: String? = null
}
