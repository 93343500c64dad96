package com.cytavel.atlas.business.splash.model

/**
 * Install attribution that the app market hands over as the trackId JSON.
 */
class AttributionData {
    var channel: String? = null
    var callback: String? = null
    var taskid: String? = null
}
