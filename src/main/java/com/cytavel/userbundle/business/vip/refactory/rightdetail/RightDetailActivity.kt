/*
 * Shows the right detail page: a horizontal tab list above a ViewPager of detail fragments, kept
 * in step by RecyclerViewPagerHelper. onCreate sets up both views and the helper, then asks the
 * presenter to load from the intent. setData fills both adapters, jumps to the selected index and
 * tracks a page view each time a page is selected.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.PropertyListContract
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.PropertyListPresenter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar

class RightDetailActivity : BaseActivity(), PropertyListContract.PropertyListView {

    /**
     * 权益详情页面适配器
     */
    private val fragmentAdapter = RightDetailFragmentAdapter(supportFragmentManager)

    /**
     * 权益详情顶部标签适配器
     */
    val topAdapter = RightTopAdapter()

    /**
     * Null until onCreate builds it, so setData skips the page jump if it is called earlier.
     */
    var pagerHelper: RecyclerViewPagerHelper? = null

    /**
     * Lazy, so the presenter is built on first use in onCreate, after the activity exists.
     */
    val presenter by lazy { PropertyListPresenter(this, this) }

    override fun setData(propertyList: List<PropertyEntity>?, selectIndex: Int, guid: String) {
        // A null list leaves both adapters as they were but still moves to selectIndex.
        if (propertyList != null) {
            topAdapter.setNewData(propertyList)
            fragmentAdapter.setData(propertyList, guid)
        }
        pagerHelper?.setCurrentPage(selectIndex)
        findViewById<RecyclerView>(R.id.rv_rightdetail_top).scrollToPosition(selectIndex)
        // The listener tracks a page view for each selected page, tagging the property name at
        // that index when the list and the name are non-null.
        findViewById<ViewPager>(R.id.vp_rightdetail).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                UbtTracker.getInstance()
                    .track(
                        PageViewEvent(
                            "平台",
                            "APP_我的_会员中心新_权益介绍页"
                        ).apply {
                            propertyList?.let {
                                it[p0]?.propName?.let {
                                    putBusinessInfo("权益", it)
                                }
                            }
                        }
                    )
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.common_bg)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .init()
        findViewById<ViewPager>(R.id.vp_rightdetail).adapter = fragmentAdapter
        findViewById<RecyclerView>(R.id.rv_rightdetail_top).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_rightdetail_top).adapter = topAdapter
        // Built after both adapters are set, so its decorations and snap helper attach to a
        // configured list.
        this.pagerHelper = RecyclerViewPagerHelper(
            findViewById(R.id.rv_rightdetail_top),
            findViewById(R.id.vp_rightdetail)
        )

        // A tap at position 2 calls onSnap(2), which sets the pager to page 2. onPageSelected then
        // smooth-scrolls the tab list there.
        topAdapter.setOnItemClickListener { adapter, view, position -> pagerHelper?.onSnap(position) }
        presenter.initFromIntent()

        // The rule button only records a click event here.
        findViewById<VipTitleBar>(R.id.vtb_rightdetail).setRuleClickListener {
            UbtTracker.getInstance()
                .track(
                    ClickButtonEvent(
                        "平台",
                        "APP_我的_会员中心新_权益介绍页",
                        "APP_我的_会员中心新_权益介绍页_规则介绍"
                    )
                )
        }
    }

    override fun getLayoutId(): Int = R.layout.user_layout_rightdetail

    fun onRetry() {

    }

}
