/*
 * Pairs a keyword string with the cities its data belongs to.
 */
package com.cytavel.map.model.poi

class SuggestionData {

    /**
     * 关键词
     */
    var keywords: String = ""

    /**
     * 数据所属城市
     */
    var cities: MutableList<String> = mutableListOf()

}
