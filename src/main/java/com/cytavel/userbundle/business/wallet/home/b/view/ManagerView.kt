/*
 * Shows the wallet management row with deposit, password-free payment and exchange-coupon entries,
 * and forwards taps to the host's OnClickListener. The deposit and payment entries go through
 * SafeClickListener, while the exchange entry uses a plain click lambda. setDepositText updates
 * the deposit label and can switch that entry off.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R

class ManagerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onManageDepositClick(view: View)
        fun onPayWhitOutPwdClick(view: View)
        fun onExchangeCouponClick(view: View)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_manager, this)
        // 保证金 和 免密支付入口
        findViewById<LinearLayout>(R.id.layout_deposit).setOnClickListener(object :SafeClickListener(){
            override fun onNoDoubleClick(view: View) {
                // The outer let skips the call while no listener is set, and the view passed in is
                // the tapped layout.
                onClickListener?.let { view.let { it1 -> onClickListener?.onManageDepositClick(it1) } }
            }
        })
        findViewById<LinearLayout>(R.id.layout_pay_without_pwd).setOnClickListener(object :SafeClickListener(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.let { view.let { it1 -> onClickListener?.onPayWhitOutPwdClick(it1) } }
            }
        })
        //兑换券
        findViewById<LinearLayout>(R.id.rl_scan_exchange_coupon).setOnClickListener {
            // Unlike the two entries above, this tap is not routed through SafeClickListener.
            onClickListener?.onExchangeCouponClick(it)
        }
    }


    fun setDepositText(deposit: String, canJump: Boolean) {
        findViewById<TextView>(R.id.tv_deposit).text = deposit
        // With canJump false the deposit layout is disabled, so it stops delivering clicks and
        // onManageDepositClick does not fire.
        findViewById<LinearLayout>(R.id.layout_deposit).isEnabled = canJump
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }
}
