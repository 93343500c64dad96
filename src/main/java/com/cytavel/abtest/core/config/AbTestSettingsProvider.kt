package com.cytavel.abtest.core.config

/** Holds the settings the experiment queries read, such as the device location. */
object AbTestSettingsProvider {

    @JvmStatic
    var settings: Settings? = null

    class Settings(var location: Location? = null)

    class Location(
        var adCode: String = "",
        var cityCode: String = "",
        var lat: Float = 0f,
        var lng: Float = 0f
    )
}
