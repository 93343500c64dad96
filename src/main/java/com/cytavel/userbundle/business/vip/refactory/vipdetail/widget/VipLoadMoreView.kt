/*
 * Supplies the layout and the loading, failed and end view ids that the adapter library's
 * load-more footer uses for its three states.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.userbundle.R

class VipLoadMoreView : LoadMoreView() {
    override fun getLayoutId() = R.layout.user_widget_vip_load_more

    override fun getLoadingViewId() = R.id.tv_vip_loading

    override fun getLoadFailViewId() = R.id.tv_vip_load_fail

    override fun getLoadEndViewId() = R.id.tv_vip_load_end
}
