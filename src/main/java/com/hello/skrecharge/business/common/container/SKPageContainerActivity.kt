/*
 * Hosts a tab container: once TabBarConfigManager's config has loaded, it shows a loading overlay
 * and builds tabs from the registered ContainerHost services, pairing each tab module with its
 * fragment in a ViewPager. As the registered TabbarService listener, it answers tab queries from
 * the config and lets callers show or hide the tab bar, toggle a mask sized to the tab bar, switch
 * tabs or dismiss the overlay. Pager position doubles as the index into the config's tabs list, so
 * those lookups assume both lists share one order. Back presses go first to the current fragment,
 * then to tab 0, then to a double-press exit.
 */
package com.hello.skrecharge.business.common.container

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.skrecharge.business.common.container.tabbar.TabbarService
import com.hello.skrecharge.business.common.container.entry.SkTab
import com.hello.skrecharge.business.common.container.entry.TabItemModule
import com.hello.skrecharge.business.common.container.entry.TabbarNativeResult
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.router.Router
import com.cytavel.skrecharge.common.R
import com.cytavel.skrecharge.common.databinding.ActivitySkTabBarBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SKPageContainerActivity : BaseActivity(), TabbarService.TabbarListener {

    private lateinit var binding: ActivitySkTabBarBinding
    /**
     * Indexed by tab position; createTabView and updateTabIcon read it, so it must be filled
     * before the custom tab views are built.
     */
    private val tabItems = arrayListOf<TabItemModule>()
    /**
     * Updated by the tab listener; onBackPressed reads its position to decide whether to jump back
     * to tab 0.
     */
    private var selectedTab: TabLayout.Tab? = null
    private var pagerAdapter: ViewPagerAdapter? = null
    /**
     * Fragment at the current pager position; it receives activity results, back presses and
     * tab-switch cleanup.
     */
    private var currentFragment: SKLinkFragment? = null

    private val tabRouter = Router.getService(TabbarService::class.java)

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * such press.
     */
    private var lastBackPressTime = 0L
    /**
     * Set in onResume and cleared in onPause; restartActivity starts the activity only while this
     * is false.
     */
    private var isResumed = false

    override fun getExtendValue() {
        super.getExtendValue()

        binding = ActivitySkTabBarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initImmersionBar()

        // Both steps run only after the config has loaded, because the loading view and tab
        // lookups read TabBarConfigManager.getConfig().
        TabBarConfigManager.loadConfig {
            initLoadingView()
            setupTabs()
        }
        // Released again in onDestroy.
        tabRouter?.registerListener(this)
    }

    private fun initImmersionBar() {
        try {
            // On API 23 and above the status bar also gets dark icons; older versions only get the
            // transparent colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //亮色背景
                ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).fitsSystemWindows(true).init()
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.transparent).fitsSystemWindows(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Fills tabItems and fragments in step, so tab i and page i come from the same ContainerHost.
     * At most two tabs are added: the first host whose tab bar is visible, then the first whose
     * tab bar is not.
     */
    private fun setupTabs() {
        tabItems.clear()
        val fragments = arrayListOf<SKLinkFragment>()

        val services = Router.getServices(ContainerHost::class.java)


        // 添加可见的 Tab
        services?.firstOrNull {
            it.isTabBarVisible()
        }?.let {
            tabItems.add(it.getTabModule())

            fragments.add(it.getCurrentFragment())
        }


        services?.firstOrNull {
            !it.isTabBarVisible()
        }?.let {
            tabItems.add(it.getTabModule())
            fragments.add(it.getCurrentFragment())
        }


        pagerAdapter = ViewPagerAdapter(supportFragmentManager, fragments)
        binding.viewPager.adapter = pagerAdapter

        // With at most two pages, a limit of 2 keeps every page alive while the other is shown.
        binding.viewPager.offscreenPageLimit = 2
        currentFragment = pagerAdapter?.getFragmentAt(0)
        // setupWithViewPager recreates the tabs from the adapter, so the custom views below must
        // be set after this call.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        selectedTab = binding.tabLayout.getTabAt(0)
        // 直接设置自定义 Tab
        for (i in 0 until binding.tabLayout.tabCount) {
            binding.tabLayout.getTabAt(i)?.apply {
                customView = createTabView(i)
                // 初始化时直接设置 Tab 选中状态的颜色和图标
                updateTabIcon(this, i == 0)
                updateTabTextColor(this, i == 0)
            }
        }
        // 添加 Tab 切换监听
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabIcon(tab, true)
                updateTabTextColor(tab, true)
                // Passing false jumps straight to the page without a scroll animation.
                binding.viewPager.setCurrentItem(tab.position, false)
                currentFragment = pagerAdapter?.getFragmentAt(tab.position)
                // Runs after currentFragment is reassigned, so the newly shown fragment is the one
                // notified.
                currentFragment?.dispatchVisibilityChange()
                selectedTab = tab
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabIcon(tab, false)
                updateTabTextColor(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // 重复选择不做处理
            }
        })
        // Fires on every layout pass, so the mask keeps matching the tab bar height whenever it
        // changes.
        binding.tabLayout.viewTreeObserver.addOnGlobalLayoutListener {
            alignMaskView()
        }
    }


    /**
     * Inflated without a parent; the title and selected icon come from tabItems at the same
     * position, and a null icon becomes resource 0.
     */
    private fun createTabView(position: Int): View {
        val tabView = layoutInflater.inflate(R.layout.sk_item_tab_bar_button, null)
        val imageView = tabView.findViewById<ImageView>(R.id.tab_icon)
        val textView = tabView.findViewById<TextView>(R.id.tab_text)
        // 默认使用选中状态的图标，因为初始化时 selectedTab 是第一个 Tab
        imageView.setImageResource(tabItems[position].selectIcon ?: 0)
        textView.text = tabItems[position].title
        return tabView
    }

    /**
     * Looks the text view up inside the custom view, so tabs without one are left unchanged.
     */
    private fun updateTabTextColor(tab: TabLayout.Tab, isSelected: Boolean) {
        val customView = tab.customView
        customView?.findViewById<TextView>(R.id.tab_text)?.let {
            it.setTextColor(
                resources.getColor(
                    if (isSelected) R.color.cmn_color_333333 else R.color.cmn_color_999999
                )
            )
        }
    }

    /**
     * Returns quietly when the tab has no custom view yet.
     */
    private fun updateTabIcon(tab: TabLayout.Tab, isSelected: Boolean) {
        val customView = tab.customView ?: return
        val imageView = customView.findViewById<ImageView>(R.id.tab_icon) ?: return
        // 根据选中状态切换图标资源
        imageView.setImageResource(
            if (isSelected) tabItems[tab.position].selectIcon ?: 0
            else tabItems[tab.position].normalIcon ?: 0
        )
    }

    /**
     * Starts this activity again only while it is not resumed.
     */
    private fun restartActivity() {
        if (!isResumed) {
            val intent = Intent(this, SKPageContainerActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Returns the first config tab whose id equals tabId, or null when the config is not loaded or
     * nothing matches.
     */
    override fun getTabInfo(tabId: String?): SkTab? {
        return TabBarConfigManager.getConfig()?.tabs?.firstOrNull {
            it.tabId == tabId
        }
    }


    fun onPageReady() {
    }

    /**
     * Uses the pager position as the index into the config tabs.
     */
    override fun getCurrentTabInfo(): SkTab? {
        return TabBarConfigManager.getConfig()?.tabs?.get(binding.viewPager.currentItem)
    }


    @SuppressLint("WrongConstant")
    override fun getNativeContainer(): TabbarNativeResult {
        // Reports the container as open under a fixed route, and whether the tab bar is currently
        // visible.
        return TabbarNativeResult().apply {
            isNativeContainerOpen = true
            containerRoute = "zyqHome"
            isTabbarShow = (binding.tabLayout.visibility == View.VISIBLE)
        }
    }

    override fun getTabbarInfo(): ArrayList<SkTab> {
        // Falls back to an empty list when the config has not loaded.
        return TabBarConfigManager.getConfig()?.tabs ?: arrayListOf()
    }


    /**
     * An empty or null tabId applies to whichever tab is shown; a non-empty one applies only when
     * it matches the current tab, otherwise the call does nothing.
     */
    override fun changeShowStatus(isShow: Boolean, tabId: String?, callbackId: String) {
        if (TextUtils.isEmpty(tabId).not()) {
            val currentTabId = TabBarConfigManager.getConfig()?.tabs?.get(binding.viewPager.currentItem)?.tabId
            if (currentTabId != tabId) return
        }
        binding.tabLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }


    private fun hideLoadingView() {
        binding.loadingBinding.loadingContainer.setVisibility(View.GONE)
    }

    /**
     * Shows the overlay with images and slogan from the config, falling back to a built-in slogan
     * when none is set.
     */
    private fun initLoadingView() {
        binding.loadingBinding.loadingContainer.setVisibility(View.VISIBLE)

        val loading = TabBarConfigManager.getConfig()?.loading

        Glide.with(this).load(loading?.headImg).asGif()

            .into(binding.loadingBinding.loadingImage)

        Glide.with(this)
            .load(loading?.brandImg)
            .into(binding.loadingBinding.loadingIcon)
        binding.loadingBinding.loadingText.text = loading?.slogan ?: "想用钱就用臻有钱"

        // Hides the overlay after 10 seconds even if removeContainerLoading is never called; it
        // runs on the main dispatcher because it touches views.
        GlobalScope.launch(Dispatchers.Main) {
            delay(10000L)
            hideLoadingView()
        }
    }

    /**
     * Uses the same tabId rule as changeShowStatus. Showing sets the opacity before
     * show(identity); hiding ignores identity and opacity.
     */
    override fun changeMaskStatus(isShow: Boolean, identity: Long?, opacity: Float?, tabId: String?) {
        if (TextUtils.isEmpty(tabId).not()) {
            val currentTabId = TabBarConfigManager.getConfig()?.tabs?.get(binding.viewPager.currentItem)?.tabId
            if (currentTabId != tabId) return
        }
        if (isShow) {
            binding.maskView.setOpacity(opacity)
            binding.maskView.show(identity)
        } else {
            binding.maskView.hide()
        }
    }

    /**
     * A null tabId skips the switch, but restartActivity still runs. For another tab, the current
     * fragment's web pages are popped first; moving the pager then selects the matching tab, which
     * fires onTabSelected, and the tab bar is forced visible for the target.
     */
    override fun toTabbarPage(tabId: String?) {
        tabId?.apply {
            val currentTabId = TabBarConfigManager.getTab(binding.viewPager.currentItem)?.tabId
            if (tabId != currentTabId) {
                currentFragment?.popAllWebPages()
                val index = indexOfTab(tabId)
                binding.viewPager.currentItem = index
                changeShowStatus(true, tabId, "")
            }
        }
        restartActivity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the page that started the request can handle the result.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Example: a first press at t=10000 ms on tab 0 shows the toast and stores 10000; a second
     * press at 12000 ms is within 3000 ms and moves the task to the back. Because
     * lastBackPressTime starts at 0, the first press always shows the toast.
     */
    override fun onBackPressed() {
        if (currentFragment?.canHandleBack() == true) {
            currentFragment?.navigateBack()
        } else if (selectedTab?.position != 0) {
            binding.viewPager.currentItem = 0
        } else {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressTime > 3000) {
                showToastRes(R.string.cmn_trigger_click_again_exit)

                lastBackPressTime = currentTime
            } else {
                moveTaskToBack(true)

            }
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onDestroy() {
        tabRouter?.unregisterListener()
        super.onDestroy()
    }


    /**
     * Counts positions while scanning the config tabs; for tabs a, b, c and "b" the result is 1,
     * and it is -1 when there is no match or no config.
     */
    private fun indexOfTab(tabId: String): Int {
        var index = -1
        TabBarConfigManager.getConfig()?.tabs?.forEach {
            index++
            if (it.tabId == tabId) {
                return index
            }
        }
        return -1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sk_tab_bar
    }

    private fun alignMaskView() {
        // Setting new params asks for another layout pass, so an unchanged height is left alone.
        if (binding.maskView.layoutParams?.height == binding.tabLayout.height) return
        val maskLayoutParams = FrameLayout.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            binding.tabLayout.height
        )
        binding.maskView.layoutParams = maskLayoutParams
    }

    /**
     * Lets a page dismiss the overlay before the 10 second timeout.
     */
    override fun removeContainerLoading() {
       hideLoadingView()
    }
}
