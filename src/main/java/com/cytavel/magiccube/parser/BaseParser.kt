/*
 * Base for the JSON parsers. A subclass registers a map from field name to PropertyModel in the
 * shared propertyCache, keyed by the parser itself. applyProperties then uses that map to set the
 * model's fields by reflection, converting each JSON string according to its declared type. parse
 * delegates to parseObject, which returns null unless a subclass overrides it.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.hump2strike
import java.lang.reflect.Field

abstract class BaseParser {

    companion object {
        /**
         * One plain HashMap is shared by all parsers, and cache and getPropertyMaps both return
         * this same instance.
         */
        var propertyCache = HashMap<BaseParser, HashMap<String, PropertyModel>>()

        val cache get() = propertyCache

        fun getPropertyMaps() = propertyCache
    }

    open fun parseObject(json: JSONObject): Any? = null

    open fun parse(json: JSONObject): Any? = parseObject(json)

    fun applyProperties(model: Any, ob: JSONObject, propMap: HashMap<String, PropertyModel>) {

        // Each property has its own try block, so a failure on one field is logged and the
        // remaining fields are still applied.
        for (entry : Map.Entry<String, PropertyModel> in propMap) {

            try {
                // The JSON is looked up under the hump2strike form of the field name, and a key
                // missing from the JSON leaves that field unchanged.
                val k = hump2strike(entry.key)

                if (!ob.containsKey(k)) continue

                val v = ob.getString(k)

                // Only fields declared directly on the model's own class are found, not inherited
                // ones.
                val declaredField = model::class.java.getDeclaredField(entry.key)
                declaredField.isAccessible = true

                when(entry.value.propertyType) {
                    PropertyModel.PropertyType.IntProperty -> {
                        // A non-numeric string throws NumberFormatException, which is caught, so
                        // this field is skipped.
                        val value = Integer.parseInt(v)
                        declaredField.set(model, value)
                    }
                    PropertyModel.PropertyType.BooleanProperty -> {
                        // parseBoolean gives true only for "true" in any letter case, and every
                        // other value sets false.
                        val value = java.lang.Boolean.parseBoolean(v)
                        declaredField.set(model, value)
                    }
                    PropertyModel.PropertyType.StringProperty -> {
                        declaredField.set(model, v)
                    }
                    PropertyModel.PropertyType.EnumProperty -> {
                        var fValue: Field?
                        val target = v.replace("-", "_").uppercase()
                        fValue = entry.value.propertyClass?.java?.getDeclaredField(target)

                        val enumValue = fValue!!.getInt(entry.value.propertyClass!!.java)
                        declaredField.set(model, enumValue)
                    }
                    PropertyModel.PropertyType.MapProperty -> {
                        // A value that starts with "${" is kept as text. Any other value must be
                        // JSON object text, which is parsed into a HashMap.
                        if (!v.startsWith("\${")) {
                            val maps: HashMap<*, *> = JSONObject.parseObject(v, HashMap::class.java)
                            declaredField.set(model, maps)
                        } else {
                            // placeholder values are kept as raw strings
                            declaredField.set(model, v)
                        }
                    }
                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
