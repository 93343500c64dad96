package com.cytavel.userbundle.business.wallet.home.b.card

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.router.Router
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean

/**
 * The older wallet page's coupon card ("wallet_coupon", [NewCouponView]): the user's coupon count,
 * the coupons in a row and the coupon store entry. The module data gives "count", "couponList" and
 * "couponStore".
 */
class WalletCouponCard : AbstractLegoPage(), NewCouponView.OnClickListener {

    private var count = 0
    private var coupons: ArrayList<CouponBean>? = null
    private var store: CouponStoreBean? = null

    override fun getItemCount(): Int = 1

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = NewCouponView(context!!, null)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setClickListener(this)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? NewCouponView)?.setCouponInfo(count, coupons, store)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val data = moduleData as? Map<*, *>
        count = (data?.get("count") as? Number)?.toInt() ?: 0
        coupons = jsonToModuleList(data?.get("couponList"), CouponBean::class.java)
        store = jsonToModuleObj(data?.get("couponStore"), CouponStoreBean::class.java)
        show()
    }

    override fun onAllCouponClick(view: View?) {
        val ctx = context ?: return
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", "app.coupon"))
        Router.openPath(ctx, "/user/myCoupon")
    }

    /** A coupon with its own link opens it; the others open the coupon list. */
    override fun goToUse(coupon: CouponBean, position: Int) {
        val ctx = context ?: return
        val url = coupon.url
        if (url.isNullOrEmpty()) {
            Router.openPath(ctx, "/user/myCoupon")
        } else {
            UrlRouter.from(ctx).url(url).start()
        }
    }

    override fun buyCoupon(couponStore: CouponStoreBean) {
        val ctx = context ?: return
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", "app.buycoupon"))
        UrlRouter.from(ctx).url(couponStore.url).start()
    }
}
