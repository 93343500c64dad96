/*
 * Holds a mutable container route and flags for native container and tab bar state, which the
 * bridge service returns to web pages as JSON.
 */
package com.hello.skrecharge.business.common.container.entry

class TabbarNativeResult {
    var isNativeContainer: Boolean? = false
    var containerRoute: String? = ""
    var isTabbarShow: Boolean? = false
    var isNativeContainerOpen : Boolean? = false
}
