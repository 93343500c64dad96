package com.cytavel.library.lego.helper.grid.model

/**
 * A spotlight guide over one grid item: its id, the page it opens, and its picture or animation
 * (suffix "json" for a Lottie file).
 */
class GridSpotlight {
    var guid: String? = null
    var deepLink: String? = null
    var imgPath: String? = null
    var suffix: String? = null

    /** Tracking fields of the spotlight: its name, its grid item's name and guid, ad slot and creative. */
    var spotLightName: String? = null
    var gridName: String? = null
    var gridGuid: String? = null
    var slotId: String? = null
    var creativeId: String? = null
}
