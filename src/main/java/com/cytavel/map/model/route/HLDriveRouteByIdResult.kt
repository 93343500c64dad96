/*
 * Extends HLDriveRouteResult with one extra nullable impl string.
 */
package com.cytavel.map.model.route

class HLDriveRouteByIdResult : HLDriveRouteResult() {
    /**
     * Null by default, unlike DriveRouteByIdEntity.impl, which starts as an empty string.
     */
    var impl: String? = null
}
