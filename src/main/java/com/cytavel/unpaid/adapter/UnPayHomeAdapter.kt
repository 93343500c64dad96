/*
 * Renders each unpaid order as a row with a title, an amount, up to three nested lists (fee
 * breakdown, coupons, decreases), an expandable fee section and an order-detail link. bindOrder
 * fills the row and restores its expansion from checkedMap, which ExpandToggleListener writes when
 * the header is tapped, so a row's open or closed state carries over to later binds. Coupon
 * callbacks from the nested coupon adapter go to the CouponListener given through
 * setCouponListener, and the check-change callback also passes the parent order. Holders are
 * marked non-recyclable, so each row keeps the nested adapters and listeners created for it.
 */
package com.cytavel.unpaid.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.utils.PayChannelUtils
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.unpaid.R
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.tracking.CashierTracker

class UnPayHomeAdapter(context: Context, data: MutableList<UnpaidOrder>) :
    BaseQuickAdapter<UnpaidOrder, BaseViewHolder>(R.layout.aliceunpaid_layout_item_pay_home, data) {
    /**
     * Codes passed to updateCheckIcon: checkedState shows the down arrow and uncheckedState the up
     * arrow, which match the collapsed and expanded icons used in updateSelectState.
     */
    private val checkedState = 1
    private val uncheckedState = 2
    private val hiddenState = 3
    /**
     * Expanded flag for each order guid. A null guid is stored and read under the empty-string
     * key, so all orders without a guid share one entry. A missing key counts as collapsed.
     */
    private var checkedMap = hashMapOf<String, Boolean>()
    /**
     * Changes only the arrow icon. Callers set the fee list's visibility themselves.
     */
    private fun updateCheckIcon(holder: BaseViewHolder, checkedState: Int) {
        if (checkedState == this.checkedState) {
            holder.getView<ImageView>(R.id.iv_check_status).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_check_status)
                .setImageResource(R.mipmap.aliceunpaid_icon_arrow_down)
        }
        if (checkedState == this.uncheckedState) {
            holder.getView<ImageView>(R.id.iv_check_status).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_check_status)
                .setImageResource(R.mipmap.aliceunpaid_icon_arrow_up)
        }
        if (checkedState == this.hiddenState) {
            holder.getView<RelativeLayout>(R.id.iv_check_status).visibility = View.GONE
        }
    }

    private fun updateOrderUrlVisibility(holder: BaseViewHolder, orderUrl: String?) {
        val urlVisibility = TextUtils.isEmpty(orderUrl)
        holder.getView<RelativeLayout>(R.id.rl_order_detail).visibility =
            if (urlVisibility) View.GONE else View.VISIBLE
    }

    /**
     * Restores expansion on bind. The row opens when it is the only order in the list or when its
     * guid is marked true in checkedMap, and every bind that opens it sends a tracking event with
     * true. Example: with two orders and neither tapped, both stay collapsed. With a single order,
     * that row is always open.
     */
    private fun updateSelectState(
        holder: BaseViewHolder,
        datas: MutableList<UnpaidOrder>,
        order: UnpaidOrder
    ) {
        if (PayChannelUtils.isEmpty(datas))
            return
        if (datas.size == 1 || isGuidChecked(order.guid)) {
            holder.getView<LinearLayout>(R.id.ll_fee_list).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_check_status)
                .setImageResource(R.mipmap.aliceunpaid_icon_arrow_up)
            CashierTracker.trackMoreFeeDetail(
                true,
                order
            )
        } else {
            holder.getView<LinearLayout>(R.id.ll_fee_list).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_check_status)
                .setImageResource(R.mipmap.aliceunpaid_icon_arrow_down)
        }
    }

    private fun isGuidChecked(guid: String?): Boolean {
        return checkedMap[guid ?: ""] ?: false
    }

    /**
     * Toggles the fee list based on its current visibility, not on checkedMap. It then writes the
     * new state into checkedMap so that the next bind of this order shows the same state.
     * Expanding also re-checks the order URL to show or hide the detail row.
     */
    class ExpandToggleListener(
        private val contentLayout: LinearLayout,
        private val adapter: UnPayHomeAdapter,
        private val order: UnpaidOrder,
        private val holder: BaseViewHolder,
        private val orderUrlLayout: RelativeLayout
    ) :
        View.OnClickListener {
        private val throttle = DoubleTapGuard()
        override fun onClick(v: View) {
            // The click goes ahead only when isNotDoubleTap() returns true. Each listener owns its
            // own guard, and each bind creates a new listener.
            if (!throttle.isNotDoubleTap())
                return
            if (contentLayout.visibility == View.VISIBLE) {
                adapter.checkedMap[order.guid ?: ""] = false
                contentLayout.visibility = View.GONE
                adapter.updateCheckIcon(holder, adapter.checkedState)
            } else {
                adapter.checkedMap[order.guid ?: ""] = true
                contentLayout.visibility = View.VISIBLE
                adapter.updateCheckIcon(holder, adapter.uncheckedState)
                if (TextUtils.isEmpty(order.orderUrl)) {
                    orderUrlLayout.visibility = View.GONE
                } else {
                    orderUrlLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Returns true at the first coupon whose select is set, and false for a null or empty list.
     * Example: with select values [false, true], it returns true at the second item.
     */
    private fun hasSelectedCoupon(products: List<CouponDetailBean>?): Boolean {
        if (products.isNullOrEmpty())
            return false
        products.forEach {
            if (it.select)
                return true
        }
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: UnpaidOrder) {
        bindOrder(helper, item)
    }
    @SuppressLint("SetTextI18n")
    protected fun bindOrder(helper: BaseViewHolder, item: UnpaidOrder) {
        val tvOrderTitle = helper.getView<TextView>(R.id.tv_order_title)
        val tvPrice = helper.getView<TextView>(R.id.tv_order_price)
        val llOrderAll = helper.getView<RelativeLayout>(R.id.ll_order_all)
        val ivCheckStatus = helper.getView<ImageView>(R.id.iv_check_status)
        val llFeeList = helper.getView<LinearLayout>(R.id.ll_fee_list)
        val rlOrderDetail = helper.getView<RelativeLayout>(R.id.rl_order_detail)
        val diverder = helper.getView<View>(R.id.divider_dis)
        // The row at adapter position 0 hides its divider. Every other row shows it.
        if (helper.adapterPosition == 0) {
            diverder.visibility = View.GONE
        } else {
            diverder.visibility = View.VISIBLE
        }
        tvOrderTitle.text = item.businessName
        tvPrice.text = mContext.getString(R.string.aliceunpaid_string_reduce_price, item.amount)
        // Each bind builds a new nested adapter from the current fee details. With no details, the
        // RecyclerView is hidden instead.
        if (!item.amountDetail.isNullOrEmpty()) {
            val payDiscoutAdapter = PayDiscoutAdapter(mContext, item.amountDetail)
            val rvFees = helper.getView<RecyclerView>(R.id.rv_fees)
            rvFees.layoutManager = LinearLayoutManager(mContext)
            rvFees.adapter = payDiscoutAdapter
            helper.getView<RecyclerView>(R.id.rv_fees).visibility = View.VISIBLE
        } else {
            helper.getView<RecyclerView>(R.id.rv_fees).visibility = View.GONE
        }

        if (!item.products.isNullOrEmpty()) {
            val couponAdapter = PayCouponListAdapter(mContext, item.products)
            val rvCoupons = helper.getView<RecyclerView>(R.id.rv_coupons)
            rvCoupons.layoutManager = LinearLayoutManager(mContext)
            rvCoupons.adapter = couponAdapter
            // Passes the selected coupon ids and the refresh callback on unchanged, so the outer
            // listener decides when to call refreshCallback.
            couponAdapter.setCouponChangeListener(object :
                PayCouponListAdapter.upCouponChangeListener {
                override fun confirmSelection(
                    idSelects: HashSet<String>,
                    refreshCallback: (Boolean) -> Unit
                ) {
                    couponListener?.onChangeCoupon(idSelects, refreshCallback)
                }
            })
            // Adds the parent order to the nested adapter's check change, so the listener knows
            // which order the coupon belongs to.
            couponAdapter.onCheckChanged = { isCheck, product ->
                couponListener?.onClick(isCheck, item, product)
            }
            helper.getView<RecyclerView>(R.id.rv_coupons).visibility = View.VISIBLE
        } else {
            helper.getView<RecyclerView>(R.id.rv_coupons).visibility = View.GONE
        }
        // Decreases are shown only when the order has preferentials and at least one of its
        // coupons is selected. Otherwise the list is hidden even if preferentials exist.
        if (!item.preferentials.isNullOrEmpty() && hasSelectedCoupon(item.products)) {
            val payDrecreaseListAdapter =
                PayDrecreaseListAdapter(mContext, item.preferentials?.toMutableList())
            val rvDecrease = helper.getView<RecyclerView>(R.id.rv_decrease)
            rvDecrease.layoutManager = LinearLayoutManager(mContext)
            rvDecrease.adapter = payDrecreaseListAdapter
            helper.getView<RecyclerView>(R.id.rv_decrease).visibility = View.VISIBLE
        } else {
            helper.getView<RecyclerView>(R.id.rv_decrease).visibility = View.GONE
        }
        updateOrderUrlVisibility(helper, item.orderUrl)
        // With neither fee details nor a URL there is nothing to expand: the arrow and fee list
        // are hidden and no toggle listener is attached.
        if (item.amountDetail.isNullOrEmpty() && item.orderUrl.isNullOrEmpty()) {
            ivCheckStatus.visibility = View.GONE
            llFeeList.visibility = View.GONE
        } else {
            ivCheckStatus.visibility = View.VISIBLE
            // The full list goes to updateSelectState so that it can apply the single-order rule.
            val mDatas = getData()
            updateSelectState(helper, mDatas, item)
            llOrderAll.setOnClickListener(
                ExpandToggleListener(
                    llFeeList,
                    this,
                    item,
                    helper,
                    rlOrderDetail
                )
            )
        }
        // The detail row always gets a listener. The listener itself ignores an empty URL.
        helper.getView<RelativeLayout>(R.id.rl_order_detail).setOnClickListener(OrderUrlClickListener(item, this))
    }

    class OrderUrlClickListener(private val order: UnpaidOrder, private val adapter: UnPayHomeAdapter) :
        View.OnClickListener {
        private val throttle = DoubleTapGuard()
        override fun onClick(v: View) {
            if (!throttle.isNotDoubleTap())
                return
            // Empty URLs do nothing. Navigation and tracking are posted to the view,
            // not inside the click itself.
            if (TextUtils.isEmpty(order.orderUrl)) {
                return
            }
            v.post {
                UrlRouter.from(adapter.mContext).url(order.orderUrl).start()
                // Sends false for the detail-link event, unlike the true sent when a row is bound
                // in its expanded state.
                CashierTracker.trackMoreFeeDetail(false, order)
            }
        }
    }

    /**
     * Non-recyclable holders are not reused for other positions, so the nested adapters and click
     * listeners set in bindOrder stay with their own row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        baseViewHolder.setIsRecyclable(false)
        return baseViewHolder
    }

    /**
     * Null until setCouponListener is called. Until then, coupon callbacks from the nested
     * adapters are dropped through the safe calls.
     */
    private var couponListener: CouponListener? = null

    /**
     * Receives coupon selection changes, with a callback for the result, and single check changes
     * together with the order that owns the coupon.
     */
    interface CouponListener {
        fun onChangeCoupon(idCoupons: HashSet<String>, refreshCallback: (Boolean) -> Unit)
        fun onClick(isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean)
    }

    fun setCouponListener(couponListener: UnPayHomeAdapter.CouponListener) {
        this.couponListener = couponListener
    }

}
