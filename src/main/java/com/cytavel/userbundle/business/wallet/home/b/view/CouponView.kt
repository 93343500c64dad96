/*
 * Builds the wallet coupon card: a total-count link, a preview of the first coupon in the list and
 * an optional buy-coupon row with a small dot marker. setCouponInfo fills every part and stores
 * the shown coupon and store entry, which the click handlers set up in init later pass to the
 * host's OnClickListener. The dot's state lives in shared preferences. A boolean flag starts
 * false, so the dot shows. The first tap on the buy row sets the flag to true. The dot is hidden
 * from the next setCouponInfo call on.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import java.math.BigDecimal

class CouponView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the coupon last shown by setCouponInfo. A later call with an empty list hides
     * rl_coupon but leaves this value as it was.
     */
    private var couponBean: CouponBean? = null
    /**
     * Set only when setCouponInfo gets a non-null store entry, which is also the only case where
     * rl_buy_coupon is made visible.
     */
    private var couponStore: CouponStoreBean? = null
    private var onClickListener: OnClickListener? = null

    /**
     * Host callbacks. Each one fires only after setOnClickListener has been called, and goToUse
     * and buyCoupon also need their stored entry to be non-null.
     */
    interface OnClickListener {
        fun onAllCouponClick(view: View)
        fun goToUse(coupon: CouponBean)
        fun buyCoupon(couponStore : CouponStoreBean)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_coupon, this)
        findViewById<TextView>(R.id.tv_total).setOnClickListener(object :SafeClickListener(){
            override fun onNoDoubleClick(view: View) {
                if (onClickListener != null) {
                    view.let {
                        onClickListener!!.onAllCouponClick(it)
                    }
                }
            }
        })

        findViewById<RelativeLayout>(R.id.rl_coupon).setOnClickListener(object :SafeClickListener(){
            override fun onNoDoubleClick(view: View) {
                couponBean?.let {
                    onClickListener?.goToUse(it)
                }
            }
        })

        findViewById<RelativeLayout>(R.id.rl_buy_coupon).setOnClickListener(object :SafeClickListener(){
            override fun onNoDoubleClick(v: View) {
                couponStore?.let {
                    onClickListener?.buyCoupon(it)
                }
                // Runs whether or not couponStore is set. It saves the flag but does not hide
                // iv_buy_coupon_point itself; the dot disappears on the next setCouponInfo.
                saveLabelConfig()
            }
        })
    }

    /**
     * Reads the dot flag, and defaults to false when nothing has been saved. The same preferences
     * file and key as saveLabelConfig must be kept so the two agree.
     */
    private fun getLabelConfig() = SharedPrefsHelper.getInstance(context, "sp_user_wallet_buy_coupon_label_point")
        .getBoolean("user_wallet_buy_coupon_label_point", false)

    private fun saveLabelConfig() = SharedPrefsHelper.getInstance(context, "sp_user_wallet_buy_coupon_label_point")
        .putBoolean("user_wallet_buy_coupon_label_point", true)

    //金额券
    private fun setAmountCoupon(couponThreshold: BigDecimal?, amount: String?) {
        //优惠券满减范围
        if (couponThreshold != null && couponThreshold > BigDecimal.ZERO) {
            // BigDecimal comparison goes through compareTo, so scale is ignored. A threshold of
            // 0.00 is not above zero and hides the limit line, while 100 shows it formatted with
            // 100.
            findViewById<TextView>(R.id.coupon_reduce_limit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.coupon_reduce_limit).text = resources.getString(R.string.user_reduce_coupon_more_than, couponThreshold)
        }else {
            findViewById<TextView>(R.id.coupon_reduce_limit).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_coupon_price).text = amount
        findViewById<TextView>(R.id.tv_yuan).text = resources.getString(R.string.user_rmb)
    }

    //折扣券
    private fun setDiscountCoupon(maxDiscountAmount: BigDecimal?, discount: String?) {
        //优惠券折扣范围
        if (maxDiscountAmount != null && maxDiscountAmount > BigDecimal.ZERO) {
            // Same rule as the amount case, but the cap is checked: a null or non-positive
            // maxDiscountAmount hides the line.
            findViewById<TextView>(R.id.coupon_reduce_limit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.coupon_reduce_limit).text = resources.getString(
                R.string.user_reduce_258, maxDiscountAmount)
        }else {
            findViewById<TextView>(R.id.coupon_reduce_limit).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_coupon_price).text = discount
        findViewById<TextView>(R.id.tv_yuan).text = resources.getString(R.string.user_zhe)
    }

    /**
     * 起始日期
     */
    private fun setStartDataAndEndData(
        expireNotifyWords: String?, startData: String?, endData: String?) {
        // With no warning text, the line shows the date range in gray, with each '-' turned into
        // '.', so a value shaped like yyyy-MM-dd becomes yyyy.MM.dd. Any warning text replaces the
        // dates and is shown in the danger color.
        if (expireNotifyWords.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_coupon_time).setTextColor(
                ContextCompat.getColor(context, R.color.sui_common_gray_100))
            findViewById<TextView>(R.id.tv_coupon_time).text = resources.getString(
                R.string.user_start_time_and_end_time, startData?.replace("-", "."),
                endData?.replace("-", ".")
            )
        }else {
            findViewById<TextView>(R.id.tv_coupon_time).setTextColor(
                ContextCompat.getColor(context, R.color.sui_danger_color_200))
            findViewById<TextView>(R.id.tv_coupon_time).text = expireNotifyWords
        }
    }

    /**
     * 显示优惠券信息
     * @param count 用户优惠券的总数量
     */
    fun setCouponInfo(count: Int, couponList: ArrayList<CouponBean>?, storeBean: CouponStoreBean?) {
        // A count of zero or less uses the string without a number, and a positive count is
        // formatted into the total label.
        val tvTotal = findViewById<TextView>(R.id.tv_total)
        if (count > 0) {
            tvTotal.text = context.getString(R.string.user_wallet_total_coupon_num, count)
        } else {
            tvTotal.text = context.getString(R.string.user_sui_total_coupon_num)
        }

        if (couponList.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.GONE
        } else {
            // Only the first coupon is previewed; the rest of the list is ignored here.
            val coupon = couponList[0]
            Log.i(TAG, "couponBean == $couponBean")
            findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_coupon_name).text = coupon.couponName
            //类型2为折扣券，其余为金额券
            if (coupon.couponType == 2){
                // couponType 2 fills the card as a discount. Every other value, null included if
                // the field allows it, is treated as an amount coupon.
                setDiscountCoupon(coupon.maxDiscountAmount, coupon.discount.toString())
            }else {
                setAmountCoupon(coupon.couponThreshold, coupon.amount.toString())
            }
            //起始日期
            setStartDataAndEndData(coupon.expireNotifyWords, coupon.startDate, coupon.endDate)
            couponBean = coupon
        }

        val rlBuyCoupon =  findViewById<RelativeLayout>(R.id.rl_buy_coupon)
        if (storeBean != null) {
            rlBuyCoupon.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_buy_coupon_btn).text = storeBean.buttonText
            findViewById<TextView>(R.id.tv_buy_coupon_title).text = storeBean.buttonDesc
            // The flag is true once the buy row has been tapped, which hides the dot; otherwise
            // the dot is visible.
            findViewById<ImageView>(R.id.iv_buy_coupon_point).visibility = if(getLabelConfig()) View.GONE else View.VISIBLE
            couponStore = storeBean
        } else {
            rlBuyCoupon.visibility = View.GONE
        }

    }

    /**
     * Declared after the init block, so it is assigned after init runs; init must not read it.
     */
    private val TAG = CouponView::class.java.simpleName


    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

}
