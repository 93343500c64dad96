/*
 * Shows a tab strip of order categories and swaps the fragment in order_list_fragment whenever a
 * tab is selected. getExtendValue creates OrderListPresenter3, which drives this view back through
 * the OrderTabView callbacks. showTabs fills the tab layout and preselects the tab matching the
 * bizType extra, while showProgress shows an arrears notice that opens the balance detail page.
 * Selecting a tab logs a click event, then launches NewOrderFragment for types the registry
 * supports, or the registered history page for the other types. onResume asks the presenter for
 * more tabs.
 */
package com.cytavel.userbundle.business.orderlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.FragmentLauncher
import com.cytavel.business.order.NewOrderFragment
import com.cytavel.business.order.OrderListRegistry
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.Router
import com.cytavel.ui.view.ext.setVisible
import com.cytavel.userbundle.R
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.presenter.OrderTabPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter3
import com.cytavel.business.order.widget.setTabList
import kotlinx.android.synthetic.main.activity_otv_order_list.*
import kotlin.math.abs

@Deprecated("未找到使用场景, 同类名: com.cytavel.business.order.OrderListActivity")
class OrderListActivity : BaseActivity(), OrderTabPresenter.OrderTabView {
    /**
     * Assigned in getExtendValue; it must be set before onResume calls loadMoreTabs or a click
     * handler runs, otherwise access throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: OrderTabPresenter

    override fun getExtendValue() {
        super.getExtendValue()
        presenter = OrderListPresenter3(this, this)
        setPresenter(presenter)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                UbtUtil.addPlatformClickBtn("APP_我的订单", tab?.text?.toString() ?: "", null)
                handleTabSelected(tab)
            }
        })

        order_back.setOnClickListener { finish() }

        tvHelp.setOnClickListener {
            presenter.loadTabs()
        }

        tvInvoice.setOnClickListener {
            presenter.refreshTabs()
        }

    }

    /**
     * 选中索引有变化的时候
     */
    private fun handleTabSelected(tab: TabLayout.Tab?) {
        // The tag holds the OrderTabInfo attached when the tabs were built; any other tag casts to
        // null. With a null tabInfo, nothing launches unless supportedTypes contains null.
        val tabInfo = tab?.tag as? OrderTabInfo
        if (OrderListRegistry.supportedTypes.contains(tabInfo?.type)) {
            // 根据type 跳转到对应的订单列表页面
            val bundle = Bundle()
            bundle.putString("type", tabInfo?.let { OrderListRegistry.typeNames[it.type] })
            // The type's string form is the fragment tag, and the fragment receives the registry's
            // type name under the "type" argument.
            FragmentLauncher.launch(this, supportFragmentManager, R.id.order_list_fragment, NewOrderFragment::class.java, tabInfo?.type.toString(), bundle, true, true, null)
        } else if (tabInfo != null) {
            // 根据tab的 item 找到跳转规则进行跳转
            val item = OrderListRegistry.historyPages[tabInfo.type]
            item?.let {
                FragmentLauncher.launch(this, supportFragmentManager, R.id.order_list_fragment, item.fragmentClass(), item.pageType().toString(), null, true, true, null)
            }
        }
    }

    // 加载订单 tabs
    override fun showTabs(tabs: List<OrderTabInfo>) {
        tabLayout.setTabList(tabs)
        // A missing extra yields -1, so selectTabByType returns early and the tab layout keeps its
        // default selection.
        selectTabByType(intent.getIntExtra(BIZ_TYPE_KEY, -1), tabs)
    }


    private fun selectTabByType(type: Int, list: List<OrderTabInfo>) {
        if (type < 0) {
            return
        }
        // Every matching index is selected in turn, so the last match wins: with types [1, 2, 1]
        // and type 1, index 0 and then index 2 are selected.
        list.forEachIndexed { index: Int, it: OrderTabInfo ->
            if (it.type == type && tabLayout.getTabAt(index) != null) {
                Logger.info("selectTabByType type = $type index =$index")
                tabLayout.getTabAt(index)?.select()
            }
        }
    }

    private fun openBalanceDetail() {
        Router.openPath(this, "/balance/detail")
    }

    override fun showLoading(show: Boolean) {
        tvInvoice.setVisible(show)
    }

    override fun showProgress(show: Boolean, balance: Double) {
        userBalanceNoticeView.setVisible(show)

        if (show) {
            // abs drops the sign, so a balance of -12.5 gives the amount text "欠费12.5元", which is
            // inserted into the formatted notice string.
            val rmbStr = "欠费${abs(balance)}元"
            val text = getString(R.string.user_balance_detail_notice, rmbStr)

            val span = SpannableString(text)
            // The colour covers the first occurrence of the amount text in the formatted notice.
            // It is found with indexOf on the final string, so it stays correct wherever the
            // format places it.
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.hlm_color_FF556A)), text.indexOf(rmbStr), text.indexOf(rmbStr) + rmbStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            order_un_pay_tip_text.text = span

            // The click listener is only attached when the notice is shown.
            userBalanceNoticeView.setOnClickListener {
                openBalanceDetail()
            }
        }
    }

    override fun showEmptyState(show: Boolean) {
        tvHelp.setVisible(show)
    }

    fun getNativeContainer() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_otv_order_list
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        presenter.loadMoreTabs()
    }

    companion object {
        /**
         * Intent extra holding the biz type that showTabs uses to preselect a tab.
         */
        const val BIZ_TYPE_KEY = "bizType"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, OrderListActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithBizType(context: Context, bizType: Int) {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra(BIZ_TYPE_KEY, bizType)
            context.startActivity(intent)
        }
    }
}
