package com.cytavel.userbundle.business.wallet.home.b.card

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.router.Router
import com.cytavel.userbundle.business.refunddeposit.JumpRefundDepositActivity
import com.cytavel.userbundle.business.wallet.home.b.view.ManagerViewNew
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity

/**
 * The older wallet page's management row ("wallet_more", [ManagerViewNew]): the deposit (module
 * data "deposit", "canJump"), password-free payment and the coupon exchange.
 */
class WalletMoreCard : AbstractLegoPage(), ManagerViewNew.OnClickListener {

    private var deposit = ""
    private var canJump = false

    override fun getItemCount(): Int = 1

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = ManagerViewNew(context!!, null)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setOnClickListener(this as ManagerViewNew.OnClickListener)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? ManagerViewNew)?.setDepositText(deposit, canJump)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val data = moduleData as? Map<*, *>
        deposit = data?.get("deposit")?.toString() ?: ""
        canJump = data?.get("canJump") == true
        show()
    }

    /** The deposit page (refund or free deposit), as the scheme's "/deposit" opens it. */
    override fun onManageDepositClick(view: View) {
        if (canJump) {
            view.context.startActivity(Intent(view.context, JumpRefundDepositActivity::class.java))
        }
    }

    override fun onPayWhitOutPwdClick(view: View) {
        view.context.startActivity(Intent(view.context, WithholdActivity::class.java))
    }

    /** Coupons are exchanged on the coupon page. */
    override fun onExchangeCouponClick(view: View) {
        Router.openPath(view.context, "/user/myCoupon")
    }
}
