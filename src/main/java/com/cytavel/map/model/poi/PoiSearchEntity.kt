/*
 * Top-level search response: a status code and nullable result data.
 */
package com.cytavel.map.model.poi

class PoiSearchEntity {
    /**
     * 状态码
     */
    var status: Int = 0

    /**
     * 返回的数据集
     */
    var data: PoiSearchData? = null


}
