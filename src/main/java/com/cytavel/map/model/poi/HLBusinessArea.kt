/*
 * Holds a business area as four strings that default to empty, filled by two companion converters.
 * The converter from the AMap BusinessArea copies only the name, mapping null to empty, and leaves
 * id, location and businessArea empty. The converter from ReGeoBusinessArea copies all four
 * fields. Both return null for null input.
 */
package com.cytavel.map.model.poi

import com.amap.api.services.geocoder.BusinessArea
import com.cytavel.map.model.regeo.ReGeoBusinessArea

class HLBusinessArea {
    
    var businessArea = ""

    var id = ""

    var location = ""

    var name = ""

    companion object{

        fun convertAMapBusinessAreaData(businessArea: BusinessArea?):HLBusinessArea?{
            if (businessArea == null){
                return null
            }

            return HLBusinessArea().apply {
                name = businessArea.name ?:""
            }
        }

        fun convertReGeoBusinessAreaData(regeoBusinessArea: ReGeoBusinessArea?):
                HLBusinessArea?{
            if (regeoBusinessArea == null){
                return null
            }

            return HLBusinessArea().apply {
                businessArea = regeoBusinessArea.businessArea
                location = regeoBusinessArea.location
                name = regeoBusinessArea.name
                id = regeoBusinessArea.id
            }
        }
    }
}
