/*
 * Shows debug tooling in four tabs, and each tab's fragment gets the same DebugParams taken from
 * the launching Intent. start() puts the params in the Intent under "debugParams". getExtendValue
 * reads them back and builds the tab titles and fragments. It then makes the top bar's left button
 * finish the activity and gives the lists to a ViewPager adapter, which the TabLayout mirrors.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cytavel.bundlelibrary.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.view.HMUITopBar

class DebugTabActivity : BaseActivity() {

    var debugParams: DebugParams? = null

    /**
     * tabTitles and tabFragments are read by the same position in the adapter, so both lists must
     * keep the same length and order.
     */
    var tabTitles = mutableListOf<String>()
    var tabFragments = mutableListOf<Fragment>()

    companion object {
        @JvmStatic
        fun start(context: Context, debugParams: DebugParams) {
            val intent = Intent(context, DebugTabActivity::class.java).apply {
                putExtra("debugParams", debugParams)
            }
            context.startActivity(intent)
        }
    }

    override fun getExtendValue() {
        super.getExtendValue()
        // The key must match the one used in start(). If the extra is absent, debugParams stays
        // null and every fragment receives null.
        debugParams = intent?.getParcelableExtra("debugParams")

        tabTitles = mutableListOf("交互体验", "性能优化", "监控安全", "顺风车业务")
        tabFragments = mutableListOf(
            UIConfigFragment.newInstance(debugParams),
            PerformanceConfigFragment.newInstance(debugParams),
            TrackFragment.newInstance(debugParams),
            HitchConfigFragment.newInstance(debugParams)
        )

        // The views are looked up here, so the layout returned by getLayoutId must contain topBar,
        // viewPager and tabLayout.
        val topBar = findViewById<HMUITopBar>(R.id.topBar)
        topBar.setTitleText("Hybrid容器Debug工具")
        topBar.setOnLeftClickListener {
            finish()
        }
        

        val viewPager = findViewById<ViewPager>(R.id.viewPager)

        // The adapter hands out the fragment instances built above rather than creating new ones
        // in getItem.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return tabFragments.size
            }

            override fun getItem(position: Int): Fragment {
                return tabFragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabTitles[position]
            }
        }

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // setupWithViewPager makes one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_debug_tab
    }
}
