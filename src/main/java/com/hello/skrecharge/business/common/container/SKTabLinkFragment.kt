package com.hello.skrecharge.business.common.container

import android.os.Bundle

/**
 * 容器中一个 Tab 的 H5 页：按 tabId 取 Tab 配置里的 link 加载
 */
class SKTabLinkFragment : SKLinkFragment() {

    companion object {
        private const val KEY_TAB_ID = "tabId"

        fun newInstance(tabId: String): SKTabLinkFragment {
            return SKTabLinkFragment().apply {
                arguments = Bundle().apply { putString(KEY_TAB_ID, tabId) }
            }
        }
    }

    /**
     * An id that the loaded config lacks gives "", so nothing is loaded.
     */
    override fun getPageUrl(): String {
        return TabBarConfigManager.getConfig()?.tabs?.firstOrNull { it.tabId == getPageName() }?.link ?: ""
    }

    override fun getPageName(): String = arguments?.getString(KEY_TAB_ID) ?: ""
}
