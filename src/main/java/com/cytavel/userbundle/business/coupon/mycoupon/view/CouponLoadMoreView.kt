/*
 * Supplies the adapter library with the coupon list's own load-more footer layout and maps its
 * loading, failed and end states to view ids inside that layout.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.userbundle.R

class CouponLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.mycoupon_layout_coupon_load_more

    override fun getLoadingViewId(): Int = R.id.llLoading

    override fun getLoadFailViewId(): Int = R.id.llFailView

    override fun getLoadEndViewId(): Int = R.id.llEndView
}
