/*
 * Shows a security-center screen whose tips, column cards and setting rows come from
 * SecurityCenterVm, loaded for the userType and productType passed in the intent. Results arrive
 * through LiveData and are bound into three optional sections, or an exception layout that retries
 * the load when tapped. Taps open web pages, the emergency-contact screen or the auto-share
 * settings; when any of these returns RESULT_OK, the data is loaded again. A scroll listener moves
 * and shrinks the toolbar title toward the back button as the page scrolls, and fades in a
 * status-bar element. The toolbar's layout callback re-applies that title position.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.gateway.GatewayRouter
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.RecordLauncher
import com.cytavel.middle.securitycenter.adapter.SecurityColumnAdapter
import com.cytavel.middle.securitycenter.adapter.SecuritySettingAdapter
import com.cytavel.middle.securitycenter.net.result.ColumnItem
import com.cytavel.middle.securitycenter.net.result.SecurityCenterColumn
import com.cytavel.middle.securitycenter.net.result.SecurityCenterSettings
import com.cytavel.middle.securitycenter.net.result.SecurityCenterTip
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.vm.SecurityCenterVm
import com.cytavel.router.Router

import kotlinx.android.synthetic.main.activity_security_center.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SCBeforeJourneyMainActivity : BaseActivity() {
    companion object {
        /**
         * Request codes that trigger a reload in onActivityResult: FIRST for pages opened through
         * openPage, SECOND for the emergency-contact screen, THIRD for auto-share settings.
         */
        private const val REQUEST_CODE_FIRST = 0
        private const val REQUEST_CODE_SECOND = 1
        private const val REQUEST_CODE_THIRD = 2
    }

    private val securityCenterVm: SecurityCenterVm by lazy {
        ViewModelProviders.of(this).get(SecurityCenterVm::class.java)
    }

    private val columnAdapter = SecurityColumnAdapter()
    private val settingAdapter = SecuritySettingAdapter()

    /**
     * 1 selects passenger tips and help bizType 1001; any other value selects driver tips and
     * 1002.
     */
    private var userType: Int = 1
    private var productType: Int = 44
    private var immersionBar: ImmersionBar? = null

    override fun getLayoutId() = R.layout.activity_security_center

    /**
     * Cancelled or failed results are ignored; only an OK result for one of the three known
     * request codes refreshes the screen with the current user and product types.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_FIRST, REQUEST_CODE_SECOND, REQUEST_CODE_THIRD -> {
                securityCenterVm.loadData(userType, productType)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 4)
        // Observers are registered before initViews calls loadData, so they are in place before
        // the first load starts.
        observeData()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar created in initViews.
        immersionBar?.destroy()
    }

    private fun observeData() {
        securityCenterVm.getResultLiveData().observe(this, Observer {
            handleMainResult(it)
        })
        securityCenterVm.getStateLiveData().observe(this, Observer {
            handleApiState(it)
        })
    }

    private fun initViews() {
        // The status-bar spacer is resized to the real status-bar height only when a positive
        // height is reported; otherwise it keeps its layout height.
        immersionBar = ImmersionBar.with(this).apply {
            statusBarView(R.id.status_bar_view).init()
        }
        val height = ImmersionBar.getStatusBarHeight(this)
        if (height > 0) {
            val params = viewStatusBarTop.layoutParams
            params.height = height
            viewStatusBarTop.layoutParams = params
        }
        ivBack.setOnClickListener(this::onBackClick)

        scrollView.setOnScrollChangeListener(scrollChangeListener)
        // Re-applies the title animation whenever the toolbar is laid out again, so the title
        // matches the current scroll position.
        cl_toolbar.addOnLayoutChangeListener(::onLayoutChange)

        rv_column.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_column.adapter = columnAdapter

        rv_setting.layoutManager = LinearLayoutManager(this)
        rv_setting.adapter = settingAdapter

        securityCenterVm.loadData(userType, productType)
        // The share-order row is hidden on every setup.
        llShareOrder.hide()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        layoutException?.setOnClickListener(::onRetryClick)

        columnAdapter.setOnItemClickListener(::onColumnItemClick)
        mcv_column?.setOnClickListener(::onColumnMoreClick)

        settingAdapter.setOnItemClickListener(::onSettingItemClick)
        mcv_help?.setOnClickListener(::onHelpClick)
    }

    /**
     * A non-null result binds all three sections and shows the content. A null result rebinds from
     * the LiveData's current value and switches to the exception layout.
     */
    private fun handleMainResult(mainResult: SecurityMainResult?) {
        if (mainResult != null) {
            bindTips(if (userType == 1) mainResult.passengerTips else mainResult.driverTips)
            bindColumn(mainResult.securityColumn)
            bindSettings(mainResult.ecsortSet)
        } else {
            bindTips(securityCenterVm.getResultLiveData().value?.run {
                if (userType == 1) {
                    this.passengerTips
                } else {
                    this.driverTips
                }
            })
            bindColumn(securityCenterVm.getResultLiveData().value?.securityColumn)
            bindSettings(securityCenterVm.getResultLiveData().value?.ecsortSet)
        }
        showContent(mainResult != null)
    }

    private fun handleApiState(apiState: ApiState.State) {
        ApiState.handleState(this, apiState, null)
    }

    /**
     * Only the first two tips are shown. With one tip, its text may use two lines; with two or
     * more tips, each uses one line. A null or empty list hides both rows.
     */
    private fun bindTips(tips: List<SecurityCenterTip>?) {
        if (!tips.isNullOrEmpty()) {
            tvTip1.maxLines = if (tips.size == 1) 2 else 1
            llTip1.show()
            bindTip(tips[0], ivTip1, tvTip1)

            if (tips.size > 1) {
                llTip2.show()
                bindTip(tips[1], ivTip2, tvTip2)
            } else {
                llTip2.hide()
            }
        } else {
            llTip1.hide()
            llTip2.hide()
        }
    }

    private fun bindTip(tip: SecurityCenterTip, iconView: ImageView, textView: TextView) {
        textView.text = tip.content
        val icon = tip.icon
        // Null or empty icons hide the icon view, so the text row shows without a blank image
        // slot.
        if (!icon.isNullOrEmpty()) {
            iconView.show()
            Glide.with(this).load(icon).into(iconView)
        } else {
            iconView.hide()
        }
    }

    private fun onRetryClick(view: View) {
        securityCenterVm.loadData(userType, productType)
    }

    private fun bindColumn(securityColumn: SecurityCenterColumn?) {
        kotlin.run {
            // A column with null or empty items counts as absent and hides the whole section.
            val column = securityColumn?.takeIf { it.columnItems.isNullOrEmpty().not() }
            if (column != null) {
                layoutColumn.show()
                tv_column_title.text = column.title
                columnAdapter.setNewData(column.columnItems)
                // Old footers are removed before a new one may be added, so binding again does not
                // stack "more" footers.
                columnAdapter.removeAllFooterView()
                if (column.moreFlag) {
                    val footerView =
                        LayoutInflater.from(this).inflate(R.layout.sc_bj_more_column, rv_column, false)
                    // An index of -1 appends the footer after any existing footers; the footer is
                    // laid out horizontally to match the horizontal list.
                    columnAdapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL)
                    footerView.setOnClickListener(this::onFooterMoreClick)
                }
            } else {
                layoutColumn.hide()
            }
        }
    }

    private fun bindSettings(securityCenterSettings: SecurityCenterSettings?) {
        // As with columns, settings with null or empty setList hide the section.
        val settings = securityCenterSettings?.takeIf { it.setList.isNullOrEmpty().not() }
        if (settings != null) {
            layoutSettings.show()
            tv_setting_title.text = settings.title
            settingAdapter.setNewData(settings.setList)
        } else {
            layoutSettings.hide()
        }
    }

    /**
     * The exception layout and the content layout are always shown one at a time.
     */
    private fun showContent(showContent: Boolean) {
        if (showContent) {
            layoutException.hide()
            layoutContent.show()
        } else {
            layoutException.show()
            layoutContent.hide()
        }
    }

    /**
     * Reference geometry is captured lazily from the laid-out views. Each value stays 0 until the
     * title has a positive center, so scroll events that arrive before layout only retry the
     * capture.
     */
    private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {
        private var titleCenterX = 0f
        private var statusBarCenterX = 0f
        private var titleCenterY = 0f
        private var backCenterY = 0f
        private var finalScale = 0f

        private fun clamp(value: Float, min: Float, max: Float): Float {
            return when {
                value < min -> min
                value > max -> max
                else -> value
            }
        }

        private fun centerX(view: View): Float {
            return (view.left + view.right) / 2f
        }

        private fun centerY(view: View): Float {
            return (view.top + view.bottom) / 2f
        }

        private fun ensureInitialized() {
            // Runs again until both title centers are positive, because unmeasured views report 0
            // for their bounds.
            if (titleCenterX <= 0 || titleCenterY <= 0) {
                titleCenterX = centerX(tvToolTitle)
                titleCenterY = centerY(tvToolTitle)
                statusBarCenterX = centerX(viewStatusBarTop)
                backCenterY = centerY(ivBack)
                finalScale = 0.53571427f
            }
        }

        // The offsets move the title so that its center lands at the interpolated target, not by a
        // fixed step. For example, with titleCenterX 200, statusBarCenterX 100 and progress 0.5,
        // the target is 150. If the title is already centered at 150, the offset is 0.
        private fun applyProgress(progress: Float) {
            if (titleCenterX > 0 && titleCenterY > 0) {
                ViewCompat.offsetLeftAndRight(
                    tvToolTitle,
                    ((statusBarCenterX - titleCenterX) * progress + titleCenterX - centerX(tvToolTitle)).toInt()
                )
                ViewCompat.offsetTopAndBottom(
                    tvToolTitle,
                    ((backCenterY - titleCenterY) * progress + titleCenterY - centerY(tvToolTitle)).toInt()
                )
                // Scale goes linearly from 1 at progress 0 to finalScale at progress 1.
                tvToolTitle.scaleX = (finalScale - 1f) * progress + 1f
                tvToolTitle.scaleY = progress * (finalScale - 1f) + 1f
            }
        }

        // Sends the given scroll position through onScrollChange, but only after the geometry has
        // been captured.
        fun notifyScroll(y: Int) {
            if (titleCenterX > 0 && titleCenterY > 0) {
                onScrollChange(null, 0, y, 0, 0)
            }
        }

        override fun onScrollChange(
            view: NestedScrollView?,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            ensureInitialized()
            // Equal centers would divide by zero when progress is computed, so no animation runs.
            if (titleCenterY == backCenterY) {
                return
            }
            // For example, with titleCenterY 300 and backCenterY 100, scrollY 50 gives progress
            // 0.25, and any scrollY of 200 or more gives 1.
            val progress = clamp(scrollY.toFloat() / (titleCenterY - backCenterY), 0f, 1f)
            applyProgress(progress)
            // The element stays invisible for the first half of the progress, then fades in
            // linearly. Progress 0.75 gives alpha 0.5, and progress 1 gives alpha 1.
            status_bar_center.alpha = clamp((progress - 0.5f) * 2f, 0f, 1f)
        }
    }

    private fun onHelpClick(view: View) {
        if (NetworkUtil.isNetworkConnected(this)) {
            // When online, opens the help web page chosen by gateway environment; unknown
            // environments use the same page as "pro". The bizType for the user type is appended.
            // When offline, RecordLauncher is launched instead.
            val bizType = if (userType == 1) 1001 else 1002
            val backCallPoliceUrl = when (GatewayRouter.getInstance().getEnvironment()) {
                "pro" -> "https://m.rideapp.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
                "pre" -> "https://m.rideapp.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType="
                "uat" -> "https://m.rideapp.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType="
                "fat" -> "https://m.rideapp.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType="
                else -> "https://m.rideapp.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
            }
            val url = backCallPoliceUrl + "$bizType"
            UrlRouter.with(this).url(url).start()
        } else {
            RecordLauncher.launch(this, userType, productType)
        }
    }

    private fun onColumnMoreClick(view: View) {
        // Both "more" entries resolve to the column's moreUrl from the current result.
        openMoreUrl(columnAdapter.itemCount + 1)
    }

    private fun onFooterMoreClick(view: View) {
        openMoreUrl(columnAdapter.itemCount)
    }

    private fun onSettingItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (adapter == null) {
            return
        }
        val item = adapter.getItem(position)
        if (item is SettingItem) {
            when (item.type) {
                1 -> { // 紧急联系人
                    if (!checkLogin()) {
                        return
                    }
                    // A status of 1 opens the contact screen without a result. Any other status
                    // waits for a result so that a successful return reloads the data. The
                    // emergency-contact entry first requires login.
                    if (item.status == 1) {
                        this.startActivity<EmergencyContactActivity>()
                    } else {
                        this.startActivityForResult<EmergencyContactActivity>(REQUEST_CODE_SECOND)
                    }
                }
                2 -> { // 自动分享设置
                    AutoShareSettingActivity.startForResult(this, REQUEST_CODE_THIRD, productType)
                }
                4 -> { // 其他跳转
                    openPage(item.url, requireLogin = false)
                }
            }
        }
    }

    private fun onColumnItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val item = adapter!!.getItem(position)
        if (item is ColumnItem) {
            openPage(item.url, requireLogin = false)
        }
    }

    private fun openMoreUrl(position: Int) {
        val moreUrl = securityCenterVm.getResultLiveData().value?.securityColumn?.moreUrl
        // An empty moreUrl becomes null, so openPage does nothing.
        val url = if (moreUrl.isNullOrEmpty()) null else moreUrl
        openPage(url, requireLogin = false)
    }

    /**
     * Pages open for a result by default, so returning with RESULT_OK from any routed page reloads
     * the data. A null url is ignored.
     */
    private fun openPage(url: String?, forResult: Boolean = true, requireLogin: Boolean = false) {
        if (requireLogin && !checkLogin()) {
            return
        }
        if (url != null) {
            val intent = UrlRouter.with(this).url(url).buildIntent()
            if (forResult) {
                startActivityForResult(intent, REQUEST_CODE_FIRST)
            } else {
                startActivity(intent)
            }
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        scrollChangeListener.notifyScroll(scrollView.scrollY)
    }

    /**
     * When the user is not logged in, opens the login route and returns false, so callers stop
     * before navigating.
     */
    private fun checkLogin(): Boolean {
        return if (!isLoggedIn()) {
            Router.openPath(this, "/user/login")
            false
        } else {
            true
        }
    }
}
