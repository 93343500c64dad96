/*
 * A FrameLayout variant of the management row that inflates its own layout and wires the same
 * deposit, password-free payment and exchange-coupon entries to the host's OnClickListener. Taps
 * do nothing until setOnClickListener has been called. The deposit and payment entries go through
 * SafeClickListener; the exchange entry uses a plain lambda.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R

class ManagerViewNew @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onManageDepositClick(view: View)
        fun onPayWhitOutPwdClick(view: View)
        fun onExchangeCouponClick(view: View)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_manager_new, this)

        findViewById<LinearLayout>(R.id.layout_deposit).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.let { view.let { it1 -> onClickListener?.onManageDepositClick(it1) } }
            }
        })
        findViewById<LinearLayout>(R.id.layout_pay_without_pwd).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                // The inner it is the tapped view passed to onNoDoubleClick, not the listener.
                onClickListener?.let { view.let { onClickListener?.onPayWhitOutPwdClick(it) } }
            }
        })
        findViewById<LinearLayout>(R.id.rl_scan_exchange_coupon).setOnClickListener {
            onClickListener?.onExchangeCouponClick(it)
        }
    }

    /**
     * Writes only the deposit text here; the deposit layout's enabled state is left as inflated.
     */
    fun setDepositText(deposit: String, canJump: Boolean) {
        findViewById<TextView>(R.id.tv_deposit).text = deposit
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }
}
