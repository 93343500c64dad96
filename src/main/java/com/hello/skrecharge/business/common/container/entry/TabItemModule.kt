/*
 * Holds a tab's title, title color, and optional normal and selected icon resource ids.
 */
package com.hello.skrecharge.business.common.container.entry

import androidx.annotation.Keep

@Keep
class TabItemModule {
    var title: String? = ""
    var titleColor: String = ""
    var normalIcon: Int? = null
    var selectIcon: Int? = null
}
