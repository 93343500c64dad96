/*
 * Holds one POI record as the search service returns it, with every text field nullable, and turns
 * it into an HLPoiItem. convertServicePoiData copies the fields across with nulls replaced by
 * empty strings. It parses distance and the comma-separated location into numbers and converts
 * nested SubPoiData children the same way.
 */
package com.cytavel.map.model.poi

import com.cytavel.map.util.NumberParser

class PoiData {
    /**
     * poi id
     */
    var id: String? = ""

    /**
     * 父id
     */
    var parent: String? = ""

    /**
     * 子类型
     */
    var childType: String? = ""

    /**
     * poi名称
     */
    var name: String? = ""

    /**
     * 分类
     */
    var type: String? = ""

    /**
     * poi类别编码 typeCode
     */
    var typeCode: String? = ""

    /**
     * 业务类型
     */
    var bizType: String? = ""

    /**
     * 地址
     */
    var address: String? = ""

    /**
     * 位置 lng,lat 逗号分隔
     */
    var location: String? = ""

    /**
     * 电话
     */
    var tel: String? = ""

    /**
     * 城市代码
     */
    var cityCode: String? = ""

    /**
     * 城市名称
     */
    var cityName: String? = ""

    /**
     * 区域编码
     */
    var adCode: String? = ""

    /**
     * 区域名称
     */
    var adName: String? = ""

    /**
     * 权重
     */
    var importance: String? = ""

    /**
     * 店铺ID List
     */
    var shopId: String? = ""

    /**
     * 店铺信息
     */
    var shopInfo: String? = ""

    /**
     * POI权重
     */
    var poiWeight: String? = ""

    /**
     * 距离
     */
    var distance: String? = ""

    /**
     * 省级名称
     */
    var pname: String? = ""

    /**
     * 商圈
     */
    var businessArea: String? = ""

    /**
     * 子poi列表
     */
    var children: List<SubPoiData> = ArrayList()

    companion object {
        // Returns null only for a null input; any other input yields an item.
        fun convertServicePoiData(poiData: PoiData?): HLPoiItem? {
            return poiData?.let {
                HLPoiItem().apply {
                    poiID = it.id ?: ""
                    adCode = it.adCode ?: ""
                    adName = it.adName ?: ""
                    name = it.name ?: ""
                    address = it.address ?: ""
                    businessArea = it.businessArea ?: ""
                    cityCode = it.cityCode ?: ""
                    cityName = it.cityName ?: ""
                    type = it.type ?: ""
                    typeCode = it.typeCode ?: ""
                    // A null distance becomes 0; a present one goes through parseIntOrDefault.
                    distance = it.distance?.let { d -> NumberParser.parseIntOrDefault(d) } ?: 0

                    // A null or empty location leaves the item's coordinates untouched.
                    if (!it.location.isNullOrEmpty()) {
                        // Location is "lng,lat": "116.4,39.9" gives longitude 116.4 and latitude
                        // 39.9. With no comma, get(1) throws inside this try, so longitude is
                        // already set while latitude keeps its prior value.
                        try {
                            longitude = it.location?.split(",")?.get(0)?.let { s -> NumberParser.parseDoubleOrDefault(s) } ?: 0.0
                            latitude = it.location?.split(",")?.get(1)?.let { s -> NumberParser.parseDoubleOrDefault(s) } ?: 0.0
                        } catch (e: Exception) {
                        }
                    }

                    // An empty children list leaves subPois at HLPoiItem's own initial value;
                    // otherwise children that convert to null are dropped.
                    if (it.children.isNotEmpty()) {
                        val list = it.children.map { it1 ->
                            SubPoiData.convertServiceSubPoiData(it1)
                        }.filterNotNull()
                        subPois = list
                    }
                }
            }
        }
    }
}
