package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.LayoutParser

/**
 * A container node ("container", "item", "list", "counting") with its children, or the "layout"
 * part of any node: size, position, margins, paddings and flex settings as the DSL writes them.
 */
@TargetParser(targetClazz = LayoutParser::class)
class LayoutViewModel : BaseViewModel() {
    var engine: String? = null
    var childList: ArrayList<BaseViewModel>? = null

    @StringProperty
    var width: String? = null

    @StringProperty
    var height: String? = null

    @StringProperty
    var minWidth: String? = null

    @StringProperty
    var minHeight: String? = null

    @StringProperty
    var maxWidth: String? = null

    @StringProperty
    var maxHeight: String? = null

    @StringProperty
    var flexDirection: String? = null

    @StringProperty
    var justifyContent: String? = null

    @StringProperty
    var alignItems: String? = null

    @StringProperty
    var alignSelf: String? = null

    @StringProperty
    var flexWrap: String? = null

    @StringProperty
    var flexGrow: String? = null

    @StringProperty
    var flexShrink: String? = null

    @StringProperty
    var position: String? = null

    @StringProperty
    var left: String? = null

    @StringProperty
    var top: String? = null

    @StringProperty
    var right: String? = null

    @StringProperty
    var bottom: String? = null

    @StringProperty
    var margin: String? = null

    @StringProperty
    var padding: String? = null

    @StringProperty
    var aspectRatio: String? = null

    @StringProperty
    var textAlign: String? = null

    @StringProperty
    var backgroundImage: String? = null

    @StringProperty
    var clipChildren: String? = null

    @StringProperty
    var listData: String? = null

    @StringProperty
    var itemKey: String? = null

    @StringProperty
    var itemType: String? = null

    @StringProperty
    var scopePrefixName: String? = null

    @StringProperty
    var scopeIndexPrefixName: String? = null

    @StringProperty
    var enableJSLifecycle: String? = null
}
