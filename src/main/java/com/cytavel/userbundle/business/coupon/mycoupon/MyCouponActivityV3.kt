/*
 * Hosts NewCouponFragment in a container and offers a "more" popup with two entries.
 * getExtendValue calls initViews, which loads the more icon from a URL and wires the back and more
 * buttons. It also replaces the container's content with a new fragment. Each tap on more inflates
 * a new popup and stores it in morePopup. Each popup entry opens its target, dismisses the popup
 * and records a tracking event; onDestroy dismisses whatever popup is still referenced.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.drawable.DrawableTransitionOptions
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponFragment
import com.cytavel.userbundle.business.coupon.mycoupon.track.PageTracker

class MyCouponActivityV3 : BaseActivity() {
    
    /**
     * Remote addresses for the more icon, the rules page and the popup background.
     */
    companion object {
        const val MORE_ICON_URL = "https://assets.example/icon_coupon_more_black.png"
        const val ACTIVITY_URL = "https://m.mobility.example/mf/spa/u_tippyk/latest/MA2310164657385535877679699.html?activityCode=MA2310164657385535877679699"
        const val BACKGROUND_IMAGE_URL = "https://assets.example/user_bg_new_coupon_more.png"
    }
    
    // UI组件
    private var backButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var titleView: TextView? = null
    
    // Fragment和PopupWindow
    private var couponFragment: NewCouponFragment? = null
    /**
     * The last popup built by showMorePopup, replaced on every tap, so the entries and onDestroy
     * can dismiss it.
     */
    private var morePopup: PopupWindow? = null
    
    override fun getLayoutId(): Int = R.layout.user_bundle_activivty_new_coupon_list_v3
    
    override fun useTransparentStatusBar(): Boolean = true
    
    fun getNativeContainer() {}
    
    override fun getExtendValue() {
        super.getExtendValue()
        initViews()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Closes a popup still showing when the activity goes away.
        dismissPopup(morePopup)
    }
    
    /**
     * 初始化UI组件
     */
    private fun initViews() {
        backButton = findViewById(R.id.user_bundle_ivBackBtn)
        titleView = findViewById(R.id.user_bundle_tvPageTitle)
        // If the view is not found, apply is skipped and moreButton stays null, so no icon or
        // click handler is set.
        moreButton = findViewById<ImageView>(R.id.user_bundle_ivMoreOperate)?.apply {
            Glide.with(this@MyCouponActivityV3)
                .load(MORE_ICON_URL).transition(DrawableTransitionOptions.withCrossFade()).into(this)
            setOnClickListener {
                // 记录其他功能按钮点击埋点
                PageTracker.clickOtherFunctions()
                showMorePopup()
            }
        }
        
        // A new fragment is created on every initViews call, and setupFragment places it in the
        // container.
        couponFragment = NewCouponFragment()
        setupFragment()
        
        backButton?.setOnClickListener {
            finish()
        }
    }
    
    /**
     * 设置Fragment显示
     */
    private fun setupFragment() {
        couponFragment?.let { fragment ->
            showFragment(fragment)
        }
        setTextColorRes(titleView, R.color.user_bundle_ff835e)
    }
    
    /**
     * 显示指定Fragment
     */
    private fun showFragment(fragment: androidx.fragment.app.Fragment) {
        // replace removes any fragment already in the container. commitAllowingStateLoss lets the
        // commit run even after state has been saved, though that change may then be lost on
        // restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.user_bundle_fl_container, fragment)
            .commitAllowingStateLoss()
    }
    
    /**
     * 显示更多操作弹窗
     */
    private fun showMorePopup() {
        val popupView = LayoutInflater.from(this).inflate(R.layout.user_bundle_popup_coupons_v2, null)
        
        // The fourth argument makes the popup focusable, so it takes input focus while shown.
        morePopup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            // 加载弹窗背景图
            popupView.findViewById<LinearLayout>(R.id.user_bundle_ll_popup)?.let { linearLayout ->
                try {
                    // Background load errors are swallowed so the popup still appears without its
                    // image.
                    ImageLoader2.loadBackground(BACKGROUND_IMAGE_URL, linearLayout)
                } catch (e: Exception) {
                    // 忽略背景图加载失败
                }
            }
            
            // Anchored below moreButton, shifted 10dp left and 15dp up, with gravity 0.
            showAsDropDown(
                moreButton,
                -DensityUtils.dp2px(this@MyCouponActivityV3, 10f),
                -DensityUtils.dp2px(this@MyCouponActivityV3, 15f),
                0
            )
        }
        
        // 已过期优惠券点击事件
        popupView.findViewById<TextView>(R.id.user_bundle_tv_expire_coupon)?.setOnClickListener {
            // The target page is started before the popup is dismissed and the click recorded.
            startActivity(Intent(this, ExpiredCouponCardActivity::class.java))
            dismissPopup(morePopup)
            // 记录已过期优惠券入口点击埋点
            PageTracker.clickExpireCouponTab()
        }
        
        // 规则说明点击事件
        popupView.findViewById<TextView>(R.id.user_bundle_tv_instructions)?.setOnClickListener {
            // Opens the rules page through UrlRouter, then closes the popup.
            UrlRouter.from(this).url(ACTIVITY_URL).open()
            dismissPopup(morePopup)
            // 记录规则说明入口点击埋点
            PageTracker.clickRuleDescriptionTab()
        }
    }
    
    /**
     * 设置TextView的文字颜色
     */
    private fun setTextColorRes(textView: TextView?, colorResId: Int) {
        textView?.setTextColor(ContextCompat.getColor(this, colorResId))
    }
    
    /**
     * 安全地关闭PopupWindow
     */
    private fun dismissPopup(popup: PopupWindow?) {
        // Errors from dismiss are printed and not rethrown, so callers such as onDestroy carry on.
        try {
            popup?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
