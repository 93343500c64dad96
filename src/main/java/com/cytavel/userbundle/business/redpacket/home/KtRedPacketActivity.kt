package com.cytavel.userbundle.business.redpacket.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.redpacket.home.presenter.RedPacketHomePresenter
import com.cytavel.userbundle.business.redpacket.home.presenter.RedPacketHomePresenter2
import com.cytavel.userbundle.business.redpacket.sourceview.RedPacketSourceView
import java.util.ArrayList

/**
 * The red packet home that /user/redPacket opens (through RedPacketActivity): the amount, the
 * withdrawal hint, "转入钱包" (the transfer confirmations, then user.award.toBalance), "提现" (the
 * authentication check, then the withdrawal page), the resource banner and the guide; the top
 * bar's right action opens the red packet records. The amounts are reloaded on every resume.
 */
class KtRedPacketActivity : BaseBackActivity(), RedPacketHomePresenter.RedPacketHomeView {

    private lateinit var presenter: RedPacketHomePresenter

    override fun getLayoutId(): Int = R.layout.user_activity_red_packet_home

    override fun getExtendValue() {
        super.getExtendValue()
        presenter = RedPacketHomePresenter2(this, this)
        setPresenter(presenter)
        findViewById<View>(R.id.red_packet_to_wallet).setOnClickListener { presenter.requestWithdraw() }
        findViewById<View>(R.id.red_packet_withdraw).setOnClickListener { presenter.loadWithdrawDetail() }
        findViewById<View>(R.id.red_packet_guide).setOnClickListener { presenter.openRedPacketGuide() }
        findViewById<RedPacketSourceView>(R.id.red_packet_source).onPagerClickListener =
            object : RedPacketSourceView.OnPagerClickListener {
                override fun onPageClick(index: Int) {
                    presenter.selectPage(index)
                }
            }
        presenter.loadRedPacketInfo()
    }

    override fun onRightActionClick() {
        presenter.refresh()
    }

    override fun showBankInfo(amount: String) {
        findViewById<TextView>(R.id.red_packet_amount).text = amount
    }

    /** The amount shows in the red packet colour while there is any. */
    override fun setTransferEnabled(isEnabled: Boolean) {
        findViewById<View>(R.id.red_packet_amount).isEnabled = isEnabled
    }

    /** "转入钱包": on while an amount waits to go to the wallet. */
    override fun setButtonEnabled(isEnabled: Boolean) {
        findViewById<View>(R.id.red_packet_to_wallet).isEnabled = isEnabled
    }

    /** "提现": what the presenter sets from canWithdraw and the withdrawals left. */
    override fun setRefreshing(isRefreshing: Boolean) {
        findViewById<View>(R.id.red_packet_withdraw).isEnabled = isRefreshing
    }

    override fun showWithdrawHint(hint: String) {
        findViewById<TextView>(R.id.red_packet_withdraw_hint).text = hint
    }

    /** The buttons show once the amounts they act on are known. */
    override fun onRedPacketInfoLoaded() {
        findViewById<View>(R.id.red_packet_buttons).visibility = View.VISIBLE
    }

    override fun showSourceList(sourceList: ArrayList<String>?) {
        if (sourceList.isNullOrEmpty()) {
            showEmptyView()
        } else {
            findViewById<RedPacketSourceView>(R.id.red_packet_source).initBanner(sourceList)
        }
    }

    override fun showEmptyView() {
        findViewById<View>(R.id.red_packet_source).visibility = View.GONE
    }

    override fun showLoadingState(isShow: Boolean) {
        if (isShow) showLoading() else hideLoading()
    }

    override fun showNotice(msg: String) {
        showToast(msg)
    }

    override fun showErrorMessage(msg: String) {
        showError(msg)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, KtRedPacketActivity::class.java))
        }
    }
}
