/*
 * Shows the wallet's coupon card: a header with the coupon count, a one-row horizontal list of
 * coupons (or a default block when there are none), and an optional coupon-store button.
 * setCouponInfo fills all three in one call and rebinds the item tap handler to the list it was
 * given. Taps on the header, the list items and the store button, and pulling the scroll layout
 * past its end, go to the OnClickListener from setClickListener, which the adapter also receives.
 * A store tap also writes a boolean flag to its own shared-preferences file.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.homepage.adapter.WalletAndCouponAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import com.cytavel.userbundle.widget.NewStickyScrollLayout
import kotlinx.android.synthetic.main.business_user_layout_coupon_view.view.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewCouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var couponBean: CouponBean? = null
    /**
     * Keeps the last non-null store bean; when a later call passes null, the store layout is
     * hidden, so its tap handler cannot reach the old value.
     */
    private var couponStore: CouponStoreBean? = null
    private var onClickListener: OnClickListener? = null
    private val TAG = "NewCouponView"

    interface OnClickListener {
        fun onAllCouponClick(view: View?)
        fun goToUse(coupon: CouponBean, position: Int)
        fun buyCoupon(couponStore: CouponStoreBean)
    }

    private var adapter: WalletAndCouponAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.business_user_layout_coupon_view, this)
        adapter = WalletAndCouponAdapter()
        rvCoupon.setHasFixedSize(true)
        rvCoupon.isFocusable = false
        // isFocusable works on every version; the int focusable property exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            rvCoupon.focusable = View.NOT_FOCUSABLE
        }
        rvCoupon.scrollToPosition(0)
        // A span count of 1 in horizontal orientation lays all coupons out in one row that scrolls
        // sideways.
        layoutManager = GridLayoutManager(AppCompatActivity(), 1, GridLayoutManager.HORIZONTAL, false)

        rvCoupon.layoutManager = layoutManager
        rvCoupon.adapter = adapter
        rvCoupon.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds an 8dp gap to the right of each item, including the last one.
                outRect.set(0, 0, DensityUtils.dp2px(rvCoupon.context, 8F), 0)
            }
        })

        tvAllCoupon.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                this@NewCouponView.onClickListener?.onAllCouponClick(view)
            }
        })

        couponStoreLayout.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                couponStore?.let {
                    onClickListener?.buyCoupon(couponStore = it)
                }
                // Runs even when no store bean is set, marking the buy-coupon label as seen.
                saveLabelConfig()
            }
        })

        // Pulling past the end opens the full coupon list; after 100 ms on the main thread, the
        // list scrolls back to the first coupon.
        scrollLayout.setOnScrollLoadMoreListener {
            onClickListener?.onAllCouponClick(this@NewCouponView)
            CoroutineScope(Dispatchers.Main).launch {
                delay(100)
                rvCoupon.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Returns false until saveLabelConfig has written true in the same preferences file.
     */
    private fun getLabelConfig(): Boolean {
        return SharedPrefsHelper.getInstance(context, "sp_user_wallet_buy_coupon_label_point").getBoolean("user_wallet_buy_coupon_label_point", false)
    }

    private fun saveLabelConfig() {
        SharedPrefsHelper.getInstance(context, "sp_user_wallet_buy_coupon_label_point").putBoolean("user_wallet_buy_coupon_label_point", true)
    }

    fun setCouponInfo(count: Int, couponList: ArrayList<CouponBean>?, storeBean: CouponStoreBean?) {
        tvAllCoupon.text = if (count > 0) {
            context.getString(R.string.user_my_coupon_title, count)
        } else {
            context.getString(R.string.user_b_wallet_my_coupon_des)
        }
        adapter?.position = count
        if (!couponList.isNullOrEmpty()) {
            // The loading footer appears only when the list is non-empty and count is above 4. For
            // example, count 6 with three coupons shows it, and count 3 hides it.
            if (count > 4) scrollLayout?.showFooterTagView(R.layout.business_user_loading_layout)
            else scrollLayout?.hideFooterTagView()
            adapter?.setNewData(couponList)
            val couponBean = couponList[0]
            rvCoupon.visibility = View.VISIBLE
            llCouponDefault.visibility = View.GONE
            this.couponBean = couponBean
        } else {
            scrollLayout?.hideFooterTagView()
            rvCoupon.visibility = View.GONE
            llCouponDefault.visibility = View.VISIBLE
        }
        // Registered again on every call, capturing this call's couponList, so position indexes
        // the same list that was handed to setNewData.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val coupon = couponList?.get(position)
            if (coupon != null) {
                onClickListener?.goToUse(coupon = coupon, position = position)
            }
        }

        if (storeBean != null) {
            couponStoreLayout.visibility = View.VISIBLE
            tvButtonText.text = storeBean.buttonText
            this.couponStore = storeBean
        } else {
            couponStoreLayout.visibility = View.GONE
        }
    }

    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        // The adapter gets the same listener, so it can call the host directly.
        adapter?.listener = onClickListener
    }
}
