/*
 * Shows coupons with a selection toggle and keeps a HashSet of selected productIds, seeded at
 * construction from each bean's select flag. Tapping a row flips the coupon's isSelect, updates
 * the set and calls onCheckChanged. It then asks upCouponChangeListener to confirm the whole set.
 * If the callback reports false, the toggle is undone and the row is rebound.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.unpaid.R
import com.cytavel.unpaid.model.entity.CouponDetailBean

/**
 * 支付-优惠劵列表页适配器
 */
class PayCouponListAdapter(
    private val context: Context,
    mDatas: List<CouponDetailBean>?
) : BaseQuickAdapter<CouponDetailBean, BaseViewHolder>(R.layout.layout_pay_coupon_list_item, mDatas) {

    /**
     * Returns the adapter's own set rather than a copy. Callers see later changes, and changes
     * they make affect this adapter.
     */
    fun getSelectedIds(): HashSet<String> {
        return selectedProductIds
    }

    /**
     * This is initialized before the init block below runs, so initSelection can fill it.
     */
    private val selectedProductIds = HashSet<String>()
    private var couponChangeListener: upCouponChangeListener? = null
    var onCheckChanged: ((isChecked: Boolean, coupon: CouponDetailBean) -> Unit)? = null

    init {
        // A null or empty list leaves the set empty.
        initSelection(mDatas)
    }

    fun setCouponChangeListener(couponChageListener: upCouponChangeListener) {
        couponChangeListener = couponChageListener
    }

    override fun convert(helper: BaseViewHolder, item: CouponDetailBean?) = bindCoupon(helper, item)

    private fun bindCoupon(helper: BaseViewHolder, coupon: CouponDetailBean?) {
        if (coupon == null) return
        val dhfImg: TextView = helper.getView(R.id.tv_dsf_img)
        val couponName: TextView = helper.getView(R.id.tv_coupon_name)
        val descTime: TextView = helper.getView(R.id.tv_desc_time)
        val tvPrice: TextView = helper.getView(R.id.tv_price)
        val tvPriceDesc: TextView = helper.getView(R.id.tv_price_desc)

        val ivSelect: ImageView = helper.getView(R.id.iv_select)
        val faqRight: ImageView = helper.getView(R.id.faq_right)
        val faqRightClick: View = helper.getView(R.id.faq_right_click)
        val rlSelectCoupon: RelativeLayout = helper.getView(R.id.rl_select_coupon)

        val mTvUpDesc: TextView = helper.getView(R.id.tv_up_desc)

        tvPrice.text = coupon.purchasePrice
        dhfImg.text = coupon.tagName
        couponName.text = coupon.name
        descTime.text = coupon.content
        tvPriceDesc.text = mContext.getString(R.string.pay_int_price, coupon.originPrice)
        // Assigning paintFlags replaces any existing flags, leaving only strike-through and
        // anti-aliasing on the original price.
        tvPriceDesc.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        mTvUpDesc.text = coupon.useCouponDesc
        Glide.with(context)
            .load(if (coupon.isSelect) R.drawable.unpaid_coupon_checked else R.drawable.unpaid_coupon_unchecked).into(ivSelect)
        rlSelectCoupon.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // The toggle happens first, so onCheckChanged and confirmSelection both see the
                // new state.
                toggleSelect(coupon)
                onCheckChanged?.invoke(coupon.isSelect, coupon)
                couponChangeListener?.confirmSelection(selectedProductIds) {
                    // A false result undoes the toggle. The index check skips the refresh when the
                    // coupon is no longer in data.
                    if (!it) {
                        //回退之前的选择
                        toggleSelect(coupon)
                        val indexOf = data.indexOf(coupon)
                        if (indexOf < 0 || indexOf > data.size - 1) return@confirmSelection
                        notifyItemChanged(indexOf)
                    }
                }
            }

        })
        if (coupon.noticeUrl.isNullOrEmpty()) faqRight.visibility = View.GONE else faqRight.visibility = View.VISIBLE
        faqRightClick.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                UrlRouter.from(context).url(coupon.noticeUrl).start()
            }
        })
    }

    /**
     * Keeps the isSelect flag and the set in step. For example, selecting coupon P adds "P", and
     * tapping again removes it.
     */
    private fun toggleSelect(coupon: CouponDetailBean) {
        coupon.isSelect = !coupon.isSelect
        if (coupon.isSelect) selectedProductIds.add(coupon.productId) else selectedProductIds.remove(coupon.productId)
    }

    /**
     * The set is cleared only when a non-empty list is given.
     */
    private fun initSelection(list: List<CouponDetailBean>?) {
        if (list.isNullOrEmpty()) return
        selectedProductIds.clear()
        for (bean in list) {
            if (bean.select) {
                selectedProductIds.add(bean.productId)
            }
        }
    }

    /**
     * The implementer must call doResult: true keeps the new selection, and false makes the
     * adapter revert it.
     */
    interface upCouponChangeListener {
        fun confirmSelection(selectedProductIds: HashSet<String>, doResult: (isSuccess: Boolean) -> Unit)
    }
}
