/*
 * Builds the VIP center screen, where a presenter loads data and calls back through
 * VipCenterContract.ViewCallback. Those callbacks fill the header view, create the task tabs, pass
 * task lists to the tab fragments and open reward and upgrade dialogs. setupTabs must run before
 * showDailyTasks and showSurpriseTasks, because those only reach fragments it created. The
 * TabLayout and ViewPager listeners keep each other in step. currentTabIndex, updated on page
 * selection, picks which fragment animates when the app bar leaves its fully collapsed state.
 * Page-view tracking is sent on resume and pause, and data is refreshed on restart.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipTaskPagerAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipDailyTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipSurpriseTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterContract
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterPresenter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar
import kotlin.math.abs

/**
 * vip 会员中心
 */
class VipCenterActivity : BaseActivity(), VipCenterContract.ViewCallback {
    /**
     * Built on first use in getExtendValue, with the activity passed as both constructor
     * arguments.
     */
    private val presenter by lazy {
        VipCenterPresenter(this, this)
    }

    private var dailyTasksFragment: VipDailyTasksFragment? = null
    private var surpriseTasksFragment: VipSurpriseTasksFragment? = null
    private var currentTabIndex: Int = 0
    private var updateDialog: UpdateDialog? = null
    /**
     * Holds the tab fragments in tab order, so a fragment's list index equals its tab and page
     * position; setupTabs appends to it and builds the pager adapter from it.
     */
    private val fragments: ArrayList<Fragment> =
        ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.userbundle_activity_vip_center
    }

    override fun getExtendValue() {
        super.getExtendValue()
        // Makes the status bar transparent with light icons and fits content to system windows;
        // onDestroy destroys this ImmersionBar.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.userbundel_transparent)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .init()
        setPresenter(presenter)
        presenter.loadData()
        setPresenter(this.presenter)
        initView()
    }

    fun clearExtendValue() {
    }

    private fun initView() {
        findViewById<VipTitleBar>(R.id.titleBar).setRuleClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("平台","APP_我的_会员中心首页新","APP_我的_会员中心首页新_权益"))
        }

        //添加 AppBar 偏移量变化监听器
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            handleAppBarOffsetChanged(appBarLayout, verticalOffset)
        }

        //添加 TabLayout 选中监听器
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Moving the pager fires onPageSelected, which selects this same tab again;
                // TabLayout reports that as a reselection, which is a no-op below.
                findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position

                // 修改 Tab 文本的样式和颜色
                val tabView = tab.customView as? TextView
                // Only TextView tabs from createTabView are restyled: the selected one grows from
                // 16 sp to 20 sp bold white, and onTabUnselected restores 16 sp in the 40-alpha
                // white.
                tabView?.apply {
                    textSize = 20f
                    typeface = Typeface.DEFAULT_BOLD
                    setTextColor(ContextCompat.getColor(this@VipCenterActivity, R.color.userbundel_white))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 恢复未选中的 Tab 文本的样式和颜色
                val tabView = tab.customView as? TextView
                tabView?.apply {
                    textSize = 16f
                    typeface = Typeface.DEFAULT
                    setTextColor(ContextCompat.getColor(this@VipCenterActivity, R.color.userbundel_white_40_alpha))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        //添加 ViewPager 页面切换监听器
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Recorded so handleAppBarOffsetChanged can find the visible fragment.
                currentTabIndex = position
                val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)
                tab?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Holds the previous isAppBarCollapsing result, meaning true while the bar was not fully
     * collapsed; starting as true keeps the first offset callback from playing an animation.
     */
    private var isCollapsed = true

    /**
     * 处理 AppBarLayout 偏移量变化
     */
    private fun handleAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // True whenever the bar is not fully collapsed: with a scroll range of 300, offset -280
        // gives true and -300 gives false.
        val isAppBarCollapsing = abs(verticalOffset) < appBarLayout.totalScrollRange

        // Fires only on the move out of full collapse: -300 stores false, then -280 plays the
        // animation and stores true, then -250 does nothing.
        if (isAppBarCollapsing && !isCollapsed) {
            // Matches by equality against the stored fragments; a null from getOrNull can match a
            // fragment field that is still null, where the safe call then does nothing.
            when (fragments.getOrNull(currentTabIndex)) {
                // 处理折叠展开后的滑动逻辑
                surpriseTasksFragment -> surpriseTasksFragment?.playAnimation()
                dailyTasksFragment -> dailyTasksFragment?.playAnimation()
            }
        }
        isCollapsed = isAppBarCollapsing
    }

    /**
     * 创建 Tab 文本视图
     */
    private fun createTabView(title: String): View {
        val textView = TextView(this)
        textView.text = title
        textView.textSize = 16f
        // The bottom padding leaves space under the tab text.
        textView.setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.px_14))
        return textView
    }

    /**
     * 设置 Tabs 和 ViewPager
     */
    override fun setupTabs(showDailyTasks: Boolean, showSurpriseTasks: Boolean) {

        // Daily is added first, so with both flags set daily is tab and page 0 and surprise is 1.
        if (showDailyTasks) {
            findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                customView = createTabView("每日任务")
            })
            dailyTasksFragment = VipDailyTasksFragment()
            fragments.add(dailyTasksFragment!!)
        }

        if (showSurpriseTasks) {
            findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                customView = createTabView("惊喜任务")
            })
            surpriseTasksFragment = VipSurpriseTasksFragment()
            fragments.add(surpriseTasksFragment!!)
        }

        // Set after the tabs are added; with both flags false the pager gets an empty list.
        findViewById<ViewPager>(R.id.viewPager).adapter = VipTaskPagerAdapter(fragments,supportFragmentManager)

        // 默认选中惊喜任务
        if (showDailyTasks && showSurpriseTasks) {
            // Index 1 is the surprise tab only because daily was added before it.
            val surpriseTab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
            surpriseTab?.select()
        }

    }

    override fun showUserInfo(userInfo: UserInfo?) {
        findViewById<VipInfoHeadView>(R.id.headView)?.bindUserInfo(userInfo)
    }

    override fun showSurpriseReward(entity: SurpriseRewardEntity) {
        VipCouponListDialogFragment.newInstance(entity).show(
            supportFragmentManager,
            "CouponListDialogFragment"
        )
    }

    override fun showUserLevel(entity: UserLevelEntity?, properties: List<PropertyEntity>?) {
        findViewById<VipInfoHeadView>(R.id.headView)?.bindHeadInfo(entity, properties)

        // A null entity or a false showNotice skips the dialog.
        if(entity?.showNotice() == true) {
            updateDialog = UpdateDialog()
                .also {
                    // When currentLevel is null the bundle has no "entity" key, and UpdateDialog
                    // leaves its level views unfilled.
                    it.arguments = Bundle().apply {
                        entity.currentLevel?.let { level ->
                            putParcelable("entity", level)
                        }
                    }
                }
            // Goes through BaseDialogFragment.show, which commits allowing state loss.
            updateDialog?.show(supportFragmentManager,"UpdateDialog")
        }

    }

    override fun showDailyTasks(entity: List<DailyTasksEntity>?) {
        // Does nothing if setupTabs did not create this fragment.
        dailyTasksFragment?.setTasks(entity)
    }

    override fun showSurpriseTasks(entity: List<SurpriseTasksEntity>?) {
        surpriseTasksFragment?.setTasks(entity)
    }

    override fun updatePropertyList(propertyList: List<PropertyEntity>?) {
        findViewById<VipInfoHeadView>(R.id.headView)?.updateListProperty(propertyList)
    }

    /**
     * 完成任务
     */
    fun completeTask(taskGuid:String) {
        presenter.completeTask(taskGuid)
    }

    /**
     * 领取任务
     */
    fun receiveTask(taskGuid: String) {
        presenter.receiveTask(taskGuid)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the PageViewEvent in onResume, so each visible period is bracketed by an in
        // and an out event.
        UbtTracker.getInstance().track(PageViewOutEvent("平台","APP_我的_会员中心首页新"))
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when returning from the stopped state, so this refresh does not run
        // on the first start.
        presenter.refresh()
    }

    override fun onResume() {
        super.onResume()
        UbtTracker.getInstance().track(PageViewEvent("平台","APP_我的_会员中心首页新"))
    }
}
