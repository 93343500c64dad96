package com.cytavel.magiccube.model

import kotlin.reflect.KClass

/**
 * One annotated field of a view model, as [scanProperty] finds it: how [com.cytavel.magiccube.parser.BaseParser.applyProperties]
 * reads its JSON value, and for enum properties the class holding the constants.
 */
class PropertyModel(var propertyType: PropertyType, var propertyClass: KClass<*>? = null) {

    enum class PropertyType {
        IntProperty,
        BooleanProperty,
        StringProperty,
        EnumProperty,
        MapProperty
    }
}
