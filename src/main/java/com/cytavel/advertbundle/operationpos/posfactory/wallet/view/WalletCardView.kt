/*
 * Card with a title and a button label that stays hidden until its title setter runs. The setter
 * shows the card, fills both texts and makes both the button text and the whole card forward
 * clicks to one listener, read at click time.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.advertbundle.R
import com.cytavel.ui.util.SafeClickListener
import kotlinx.android.synthetic.main.advert_wallet_card_view.view.*

class WalletCardView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.advert_wallet_card_view, this)
        // Hidden until setWalletCardViewTitle supplies content.
        visibility = View.GONE
    }

    fun setWalletCardViewTitle(title: String, btnTitle: String) {
        visibility = View.VISIBLE
        advert_tv_card_title.text = title
        advert_tv_card_btn_title.text = btnTitle
        advert_tv_card_btn_title.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onReceiveClick(view)
            }
        })
        // Calling the setter again replaces both click handlers rather than adding more.
        setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onReceiveClick(view)
            }
        })

    }

    // Only consulted by handlers installed in the setter; assigning it alone attaches no handler.
    var onClickListener: WalletCardClickListener? = null

    interface WalletCardClickListener {
        fun onReceiveClick(view: View?)
    }
}
