/*
 * Supplies the A/B test settings with location data. Each getter reads the current city code, ad
 * code or coordinates from the location manager singleton at call time.
 */
package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.settings.LocationInfo
import com.cytavel.mapbundle.LocationManager

class AbTestLocationProvider: LocationInfo {
    override fun getCityCode(): String {
        return LocationManager.getInstance().getCityCode()
    }
    override fun getAdCode() = LocationManager.getInstance().getAdCode()

    override fun getLatitude(): Double? = LocationManager.getInstance().getCurrentLatLng().latitude

    override fun getLongitude(): Double? = LocationManager.getInstance().getCurrentLatLng().longitude

}
