/*
 * A vertical RecyclerView that shows UnpaidOrder rows through a UnPayHomeAdapter and relays the
 * adapter's coupon events to two callback properties. setNewData replaces the list and redraws
 * every row.
 */
package com.cytavel.unpaid.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.unpaid.adapter.UnPayHomeAdapter
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder

class UnpaidOrderDetailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr)  {
    /**
     * Receives the selected coupon ids together with the adapter's callback, which the host
     * invokes with whether the coupons are usable; while this is null the adapter never gets an
     * answer.
     */
    var onProductCheckCallback: (( checkList: HashSet<String>,callback:(Boolean)->Unit) -> Unit)? =null
    var productClickCallback: ((isAddAction: Boolean,order: UnpaidOrder,product: CouponDetailBean)->Unit)? = null
    /**
     * Assigned in init, so it is always set before any caller can use it.
     */
    lateinit var mAdapter: UnPayHomeAdapter

    init {
        mAdapter = UnPayHomeAdapter(context, ArrayList())
        this.adapter = mAdapter
        this.layoutManager = LinearLayoutManager(context)
        mAdapter.setCouponListener(object : UnPayHomeAdapter.CouponListener{
            override fun onChangeCoupon(idCoupons: HashSet<String>, refreshCallback: (couponAvailable: Boolean) -> Unit) {
                onProductCheckCallback?.invoke(idCoupons,refreshCallback)
            }

            // Forwards the row tap with the adapter's check flag, the order and the product; it is
            // dropped when productClickCallback is null.
            override fun onClick(isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean) {
                productClickCallback?.invoke(isCheck,order,product)
            }
        })
    }

    fun setNewData(data: MutableList<UnpaidOrder>) {
        mAdapter.setNewData(data)
        // Forces a full rebind after the list is replaced.
        mAdapter.notifyDataSetChanged()
    }
}
