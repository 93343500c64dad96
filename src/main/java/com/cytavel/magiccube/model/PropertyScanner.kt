package com.cytavel.magiccube.model

import com.cytavel.magiccube.model.property.IntProperty
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.BaseParser
import kotlin.reflect.KClass

/**
 * Collects the annotated fields of a view model class (its own fields only, as
 * [BaseParser.applyProperties] sets them with getDeclaredField) into the parser's property map.
 */
fun KClass<*>.scanProperty(parser: BaseParser) {
    val map = BaseParser.propertyCache[parser] ?: HashMap<String, PropertyModel>().also {
        BaseParser.propertyCache[parser] = it
    }
    java.declaredFields.forEach { field ->
        when {
            field.isAnnotationPresent(StringProperty::class.java) ->
                map[field.name] = PropertyModel(PropertyModel.PropertyType.StringProperty)
            field.isAnnotationPresent(IntProperty::class.java) ->
                map[field.name] = PropertyModel(PropertyModel.PropertyType.IntProperty)
        }
    }
}

@JvmName("scanPropertyOf")
fun scanProperty(clazz: KClass<*>, parser: BaseParser) = clazz.scanProperty(parser)

/**
 * A camel-case field name as the DSL writes its key: "borderRadius" -> "border-radius".
 */
fun hump2strike(name: String): String {
    val sb = StringBuilder()
    name.forEach {
        if (it.isUpperCase()) {
            sb.append('-').append(it.lowercaseChar())
        } else {
            sb.append(it)
        }
    }
    return sb.toString()
}
