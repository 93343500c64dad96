package com.cytavel.gateway.enviroment

/**
 * Business types that have their own server. apiPath is the path of the shared gateway the type
 * goes through; an empty path means the type's own handler (or fallback url) gives the url.
 */
enum class BizTypeEnum(val bizType: String, val apiPath: String) {
    AUTH("auth", ""),
    BIKE("bike", ""),
    PLATFORM("platform", ""),
    ECOTAXI("ecotaxi", "ecotaxi"),
    GALILEO("galileo", ""),
    HICTHREGISTERGW("hitchregistergw", ""),
    HITCH("hitch", ""),
    LIFE("life", ""),
    LOCATION("location", ""),
    MARKETING("marketing", ""),
    TAXI("taxi", ""),
    TRADE("trade", "")
}
