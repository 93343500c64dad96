/*
 * Displays a member's level details: a header with points, level icon, progress bar and date range
 * above a tabbed ViewPager of fragments. VipDetailPresenter loads the data and pushes it back
 * through showLevelName and showUserLevel. The first tab shown comes from the "index" intent
 * extra, and tab switches and rule clicks are logged through UbtTracker. ImmersionBar makes the
 * status bar transparent in onCreate and is released in onDestroy.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.util.DateFormatter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.DetailContract
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.VipDetailPresenter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.TabHelper
import kotlinx.android.synthetic.main.user_layout_activity_vip_detail.*

class VipDetailActivity : BaseActivity(), DetailContract.DetailView {

    val presenter by lazy { VipDetailPresenter(this, this) }

    override fun onPresenterAttached() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init()

        vip_title_bar_view.setPaddingTop()
        presenter.loadData()
        setPresenter(presenter)

        view_pager.adapter = VipDetailFragmentAdapter(this)

        tabs.setupWithViewPager(view_pager)

        // Falls back to the first tab without an index extra; the page listener is added after
        // this, so the initial selection is not logged.
        view_pager.currentItem = intent.getIntExtra("index", 0)

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Logs the same page view with the same module for every tab, whatever position is
            // selected.
            override fun onPageSelected(position: Int) {
                UbtTracker.getInstance().track(PageViewEvent("平台", "APP_我的_会员中心新_会员详情页")
                        .apply { putBusinessInfo("页面模块", "成长值明细") })
            }

        })

        vip_title_bar_view.setRuleClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心新_会员详情页", "APP_我的_会员中心新_会员详情页_规则介绍"))
        }

        TabHelper.setTabWidth(tabs, 10)
    }

    override fun getLayoutId(): Int = R.layout.user_layout_activity_vip_detail

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun showLevelName(level: LevelEntity?) {
        tv_level_name.text = level?.levelName
    }

    override fun showUserLevel(level: UserLevelEntity?) {
        // A null level clears only the score; all other header views keep what they showed before.
        score_view.text = if (level == null) "" else "${level.currentPoint}"
        level?.run {
            val currentPoint = this.currentPoint
            // Missing levels count as 0 points, and an upgradePoint of 0 is treated below as
            // having no next level.
            val maintainPoint = this.currentLevel?.growthPoint ?: 0
            val upgradePoint = this.nextLevel?.growthPoint ?: 0
            this.currentLevel?.apply {
                tv_current_level.text = this.levelName
                if (levelIcon != null) {
                    ImageLoader.load(levelIv, ImageRequest.Builder(levelIcon!!)
                            .withScale(Config.SCALE.FIT_CENTER)
                            .build())
                }
                if (growthPoint > 0) {
                    tv_maintain_points.text = "保级$growthPoint"
                }
            }
            this.nextLevel?.apply {
                if (growthPoint > 0) {
                    // Fraction of the next level's threshold reached, e.g. 300 points towards 1000
                    // gives 0.3; startPoint puts the current level's threshold on the same scale,
                    // e.g. 200/1000 gives 0.2.
                    points_progress_view.progressPercent = currentPoint * 1f / growthPoint
                }
                if (growthPoint > 0) points_progress_view.startPoint = (this@run.currentLevel?.growthPoint ?: 0) * 1f / growthPoint
                tv_upgrade_level.text = "晋升${growthPoint}"
            }
            // Top-level case: progress is measured against the keep-level threshold instead, e.g.
            // 500 of 1000 gives 0.5, and endPoint is set to 15.
            if (upgradePoint == 0 && maintainPoint != 0) {
                //已达到最高级
                points_progress_view.endPoint = 15
                val percent = currentPoint * 1f / maintainPoint
                points_progress_view.progressPercent = percent
            }
            // Below the keep-level threshold the text shows the shortfall, e.g. 150 of 200 gives
            // 还差50成长值保级; otherwise it shows the gap to the next level, e.g. 700 for 300 of 1000,
            // or just 保级成功 with no next level.
            if (currentPoint < maintainPoint) {
                progress_desc_view.text = "还差${maintainPoint - currentPoint}成长值保级"
            } else {
                progress_desc_view.text = if (upgradePoint != 0) {
                    "保级成功，差${upgradePoint - currentPoint}成长值升级至${this.nextLevel?.levelName}"
                } else {
                    "保级成功"
                }
            }
            "${DateFormatter.formatDate(this.upgradeDate, "MM.dd")}-${DateFormatter.formatDate(this.endDate, "MM.dd")}".also {
                // Shows the upgrade and end dates as MM.dd-MM.dd.
                tv_date_range.text = it
            }
        }
    }
}
