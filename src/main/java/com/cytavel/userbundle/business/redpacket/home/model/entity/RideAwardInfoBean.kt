package com.cytavel.userbundle.business.redpacket.home.model.entity

/**
 * The red packet page's resource slot (config key "rideAwardInfo"): the banner picture and the
 * page it opens. Both stay empty when the config leaves them out.
 */
class RideAwardInfoBean(
    var imageUrl: String = "",
    var detailUrl: String = ""
)
