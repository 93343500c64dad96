/*
 * Holds one reverse-geocoded address as flat fields and builds it from either a web
 * reverse-geocode response or an AMap SDK RegeocodeAddress. Each companion converter starts from a
 * fresh instance, whose strings default to empty and whose lists default to empty ArrayLists. It
 * then copies values across, turning null source strings into empty strings, so callers read plain
 * strings.
 */
package com.cytavel.map.model.regeo

import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.map.model.poi.HLBusinessArea
import com.cytavel.map.model.poi.HLPoiItem

class HLReGeoAddress {
    /** 格式化地址 **/
    var formatAddress = ""

    /**
     * 国家，例：中国
     */
    var country = ""

    /**
     * 省/直辖市，例：浙江省、上海市
     */
    var provice = ""

    /**
     * 市：例：杭州市
     */
    var cityName = ""

    /**
     * 区，例：滨江区
     */
    var district = ""

    /**
     * 乡镇/街道，例：长河街道
     */
    var townShip = ""

    /**
     * 区域编码
     */
    var adCode = ""

    /**
     * 城市编码
     */
    var cityCode = ""

    /**
     * 乡镇编号
     */
    var townCode = ""

    /**
     * 兴趣区域
     */
    var neighborhood: String = ""

    /**
     * 建筑物名称
     */
    var building = ""

    /**
     * 门牌号
     */
    var streetNumber = ""

    /**
     * 兴趣点信息
     */
    var pois: List<HLPoiItem> = ArrayList()

    /**
     * 地址所属商圈
     */
    var businessAreas: List<HLBusinessArea> = ArrayList()

    companion object {
        // Converts the web response model. It returns null only for a null argument; otherwise it
        // returns a new instance, even when every source field is missing.
        fun convertHLWebReGeoAddress(address: ReGeoCode?): HLReGeoAddress? {
            address ?: return null
            val hlAddress = HLReGeoAddress()
            with(hlAddress) {
                formatAddress = address.formattedAddress
                // When addressComponent is null, every field in this block keeps its empty-string
                // default. For neighborhood, building and street number, only the nested name or
                // number is kept.
                address.addressComponent?.let {
                    country = it.country ?: ""
                    provice = it.province ?: ""
                    cityName = it.city ?: ""
                    district = it.district ?: ""
                    townShip = it.townShip ?: ""
                    adCode = it.adCode ?: ""
                    cityCode = it.cityCode ?: ""
                    townCode = it.townCode ?: ""
                    neighborhood = it.neighborhood?.name ?: ""
                    building = it.building?.name ?: ""
                    streetNumber = it.streetNumber?.number ?: ""
                }
                // An empty source list leaves pois as the default empty list. mapNotNull drops any
                // item the converter returns null for, so pois can be shorter than the source
                // list.
                if (address.pois.isNotEmpty()) {
                    pois = address.pois.mapNotNull { HLPoiItem.convertReGeoPoiData(it) }
                }
                // Business areas are read from the address component, so a missing component or a
                // missing list leaves the default empty list.
                address.addressComponent?.businessAreas?.let {
                    businessAreas = it.mapNotNull {
                        HLBusinessArea.convertReGeoBusinessAreaData(it)
                    }
                }
            }
            return hlAddress
        }

        // Applies the same mapping to the AMap SDK type, where the values sit directly on the
        // address instead of under a component object.
        fun convertAMapReGeoAddress(address: RegeocodeAddress?): HLReGeoAddress? {
            address ?: return null
            val hlAddress = HLReGeoAddress()
            with(hlAddress) {
                formatAddress = address.formatAddress ?: ""
                country = address.country ?: ""
                provice = address.province ?: ""
                district = address.district ?: ""
                cityName = address.city ?: ""
                townShip = address.township ?: ""
                adCode = address.adCode ?: ""
                cityCode = address.cityCode ?: ""
                townCode = address.towncode ?: ""
                neighborhood = address.neighborhood ?: ""
                building = address.building ?: ""
                streetNumber = address.streetNumber.number ?: ""
                if (address.pois.isNotEmpty()) {
                    // POIs go through the keyword-search converter, so these items take the same
                    // form as keyword search results.
                    pois = address.pois.mapNotNull { HLPoiItem.convertAMapKeyWordsData(it) }
                }
                if (address.businessAreas.isNotEmpty()) {
                    businessAreas = address.businessAreas.mapNotNull {
                        HLBusinessArea.convertAMapBusinessAreaData(it)
                    }
                }
            }
            return hlAddress
        }

    }
}
