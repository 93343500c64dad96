/*
 * Turns place records from three sources into one mutable place model whose fields are never null:
 * AMap input tips, AMap keyword-search PoiItem objects, and reverse-geocoding ReGeoPoi entries.
 * Each converter returns null for null input. Otherwise it builds a fresh item with apply and
 * copies only the fields its source provides. Every field it skips keeps its default: empty
 * string, 0.0, -1, an empty list or an origin point. The converters share no state and can be
 * called in any order.
 */
package com.cytavel.map.model.poi

import com.cytavel.map.model.base.HLLatLonPoint

import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip
import com.cytavel.map.model.regeo.ReGeoPoi
import com.cytavel.map.util.NumberParser

class HLPoiItem {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var adCode: String = ""
    var adName: String = ""
    var businessArea: String = ""
    var cityCode: String = ""
    var cityName: String = ""
    /**
     * -1 means no distance was supplied; the Tip converter never sets it, so tip items always keep
     * -1.
     */
    var distance: Int = -1
    var poiID: String = ""

    // --------高德原生数据
    var direction: String = ""
    var email: String = ""
    /**
     * Only the keyword-search converter fills this; items from the other converters keep the empty
     * list.
     */
    var subPois: List<HLSubPoiItem> = arrayListOf()
    var typeCode: String = ""
    var type: String = ""
    var name: String = ""
    var address: String = ""
    var parkingType: String = ""
    var postcode: String = ""
    var provinceCode: String = ""
    var provinceName: String = ""
    var shopID: String = ""
    var typeDes: String = ""
    var tel: String = ""
    var website: String = ""
    /**
     * Defaults to (0.0, 0.0) instead of null, so a missing entrance or exit reads as the origin
     * point.
     */
    var enter: HLLatLonPoint = HLLatLonPoint(0.0, 0.0)
    var exit: HLLatLonPoint = HLLatLonPoint(0.0, 0.0)

    companion object {
        // Copies only the area code, name, address, id and point; a tip without a point gets 0.0
        // for both coordinates.
        fun convertAMapInputTipsData(tipsData: Tip?): HLPoiItem? {
            return tipsData?.let {
                HLPoiItem().apply {
                    this.adCode = it.adcode
                    this.name = it.name
                    this.address = it.address
                    this.poiID = it.poiID
                    this.latitude = it.point?.latitude ?: 0.0
                    this.longitude = it.point?.longitude ?: 0.0
                }
            }
        }

        // Every nullable source value falls back to an empty string or 0.0, so the resulting item
        // has no null fields.
        fun convertAMapKeyWordsData(poiItem: PoiItem?): HLPoiItem? {
            return poiItem?.let {
                HLPoiItem().apply {
                    this.adCode = poiItem.adCode ?: ""
                    this.adName = poiItem.adName ?: ""
                    this.businessArea = poiItem.businessArea ?: ""
                    this.cityCode = poiItem.cityCode ?: ""
                    this.cityName = poiItem.cityName ?: ""
                    this.distance = poiItem.distance
                    this.longitude = poiItem.latLonPoint?.longitude ?: 0.0
                    this.latitude = poiItem.latLonPoint?.latitude ?: 0.0
                    this.poiID = poiItem.poiId ?: ""
                    // map yields a list of nullable sub-items, and the unchecked cast treats it as
                    // non-null; a null subPois list becomes an empty list.
                    @Suppress("UNCHECKED_CAST")
                    this.subPois = poiItem.subPois?.map { item ->
                        HLSubPoiItem.convertAMapData(item)
                    } as List<HLSubPoiItem>? ?: arrayListOf()
                    this.typeCode = poiItem.typeCode ?: ""
                    // type takes the source's type description text, not its type code.
                    this.type = poiItem.typeDes ?: ""
                    // The source title becomes name, and its snippet becomes address.
                    this.name = poiItem.title ?: ""
                    this.address = poiItem.snippet ?: ""
                    this.direction = poiItem.direction ?: ""
                    this.email = poiItem.email ?: ""
                    this.parkingType = poiItem.parkingType ?: ""
                    this.postcode = poiItem.postcode ?: ""
                    this.provinceCode = poiItem.provinceCode ?: ""
                    this.provinceName = poiItem.provinceName ?: ""
                    this.shopID = poiItem.shopID ?: ""
                    this.tel = poiItem.tel ?: ""
                    this.website = poiItem.website ?: ""
                    // A missing entrance or exit point gives (0.0, 0.0), matching the field
                    // defaults.
                    this.enter = HLLatLonPoint(poiItem.enter?.latitude ?: 0.0, poiItem.enter?.longitude ?: 0.0)
                    this.exit = HLLatLonPoint(poiItem.exit?.latitude ?: 0.0, poiItem.exit?.longitude ?: 0.0)
                }
            }
        }

        fun convertReGeoPoiData(regeoPoi: ReGeoPoi?): HLPoiItem? {
            return regeoPoi?.let {
                HLPoiItem().apply {
                    this.name = it.name
                    this.address = it.address
                    this.poiID = it.id
                    // distance arrives as text, is parsed as a float and then truncated by toInt,
                    // so "12.7" becomes 12.
                    this.distance = NumberParser.parseFloatOrDefault(it.distance).toInt()
                    this.type = it.type
                    // An empty location leaves both coordinates at 0.0. "116.4,39.9" gives
                    // longitude 116.4 and latitude 39.9. Text with no comma throws on index 1, and
                    // the empty catch swallows it, so longitude is already set while latitude
                    // stays 0.0.
                    if (it.location.isNotEmpty()) {
                        // location is "longitude,latitude"
                        try {
                            this.longitude =
                                NumberParser.parseDoubleOrDefault(it.location.split(",")[0])
                            this.latitude =
                                NumberParser.parseDoubleOrDefault(it.location.split(",")[1])
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }
}
