/*
 * Callback interface that passes a TabInfoEntity to whoever refreshes a tab view.
 */
package com.cytavel.middleware.tablibrary.listener

import com.cytavel.middleware.tablibrary.entity.TabInfoEntity

interface TabViewRefreshListener {
    fun onTabViewRefresh(entity: TabInfoEntity)
}
