/*
 * Records the current tab selection and index. Assigning selectedTab sets that item's showBadge to
 * true, and assigning deselectedTab sets it to false; assigning null changes nothing.
 */
package com.cytavel.middleware.tablibrary.manager.config

class TabSelection {
    //选中位置
    var index: Int = 0
    //选中的tab
    var selectedTab: TabItem2? = null
        set(value) {
            value?.showBadge = true
            field = value
        }

    //未选中的tab
    var deselectedTab: TabItem2? = null
        set(value) {
            value?.showBadge = false
            field = value
        }
    var label: String? = null
}
