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
import com.cytavel.userbundle.business.wallet.home.b.view.MoneyViewNew
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssetNewInfo

/**
 * The older wallet page's money card ("wallet_fund"): balance, red packets and the borrow entry
 * ([MoneyViewNew]). The module data gives "balance", "redPacket" (texts) and "finance".
 */
class WalletFundCard : AbstractLegoPage(), MoneyViewNew.OnClickListener {

    private var balance = ""
    private var redPacket = ""
    private var finance: FinanceAssetNewInfo? = null

    override fun getItemCount(): Int = 1

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = MoneyViewNew(context!!, null)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setOnClickListener(this as MoneyViewNew.OnClickListener)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val view = holder.itemView as? MoneyViewNew ?: return
        view.setBalance(balance)
        view.setRedPacket(redPacket)
        view.displayFinance(finance)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val data = moduleData as? Map<*, *>
        balance = data?.get("balance")?.toString() ?: ""
        redPacket = data?.get("redPacket")?.toString() ?: ""
        finance = jsonToModuleObj(data?.get("finance"), FinanceAssetNewInfo::class.java)
        show()
    }

    override fun onBalanceDetailClick(view: View) {
        track("app.balance")
        Router.openPath(view.context, "/balance/detail")
    }

    override fun onRedPacketClick(view: View) {
        track("app.redpacket")
        Router.openPath(view.context, "/user/redPacket")
    }

    override fun onWalletBorrowMoneyClick(view: View) {
        val url = finance?.url
        if (!url.isNullOrEmpty()) {
            track("app.borrow")
            UrlRouter.from(view.context).url(url).start()
        }
    }

    private fun track(button: String) {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", button))
    }
}
