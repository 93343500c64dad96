/*
 * Load-more footer for the medal lists, mapping the library's loading, failed and ended states to
 * views in one footer layout.
 */
package com.cytavel.userbundle.business.medal.view

import com.chad.library.adapter.base.loadmore.LoadMoreView

class MedalLoadMoreView : LoadMoreView() {
    /**
     * The three view ids below must exist in this layout, because the library switches between
     * them by id.
     */
    override fun getLayoutId(): Int {
        return com.caltalor.hzk.R.layout.bundle_user_medal_imtes_ranking_footer_item
    }

    override fun getLoadingViewId(): Int {
        return com.caltalor.hzk.R.id.loading_layout
    }

    override fun getLoadFailViewId(): Int {
        return com.caltalor.hzk.R.id.load_fail_layout
    }

    override fun getLoadEndViewId(): Int {
        return com.caltalor.hzk.R.id.load_end_layout
    }
}
