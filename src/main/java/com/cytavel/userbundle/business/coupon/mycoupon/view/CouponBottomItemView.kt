/*
 * Renders one entry of the coupon page's bottom button row: an icon, a label and a badge, and on
 * tap either routes to the item's target URL or opens the card exchange input dialog. The
 * constructor chain inflates the layout; setupData must then be called to bind an item, which
 * stores it and rebinds every child view through refreshData. The view acts as both the success
 * listener and the message view for the exchange presenter, so presenter messages appear here as
 * toasts.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.drawable.DrawableTransitionOptions
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.track.PageTracker
import com.cytavel.userbundle.business.exchange.card.ExchangeCardPresenterImpl
import com.cytavel.userbundle.business.exchange.card.ExchangePresenter

class CouponBottomItemView : FrameLayout, ExchangePresenter.ExchangeSuccessListener, ExchangePresenter.ExchangeView {

    private var data: CouponBottomButtonItem? = null
    private var exchangeCardPresenter: ExchangePresenter? = null
    /**
     * When true, the badge is hidden for this entry.
     */
    private var isLastFlag = false

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView(context)
    }

    /**
     * Looks up the children on each call and assumes setupData has stored data. If data is null,
     * Glide is given a null model and the label is cleared.
     */
    private fun refreshData() {
        val iconView: ImageView = findViewById(R.id.ivIcon)
        val textView: TextView = findViewById(R.id.tvNameCategory)
        val badgeView: TextView? = findViewById(R.id.tvBadgeView)
        val rootLayout: RelativeLayout? = findViewById(R.id.rlRoot)
        Glide.with(context)
            .load(data?.icon).transition(DrawableTransitionOptions.withCrossFade()).into(iconView)
        textView.text = data?.text
        // For example, in a row of three items bound with isLastFlag true only for the third, the
        // first two show the badge and the third hides it.
        if (isLastFlag) {
            badgeView?.visibility = GONE
        } else {
            badgeView?.visibility = VISIBLE
        }
        // Each refresh replaces the previous listener, so a tap always acts on the most recently
        // bound item.
        rootLayout?.setOnClickListener {
            PageTracker.clickExchangeEntry(data?.id)
            val targetUrl = data?.targetUrl
            // Only the exact "card_exchange" value avoids the router, so a null targetUrl is still
            // handed to UrlRouter.
            if (targetUrl != CARD_EXCHANGE) {
                UrlRouter.from(context).setUrl(targetUrl).start()
            } else {
                // The card exchange entry is handled in place instead of being routed
                if (exchangeCardPresenter == null) {
                    // Created on the first exchange tap and then reused for later taps.
                    exchangeCardPresenter = ExchangeCardPresenterImpl(context, this, this)
                }
                exchangeCardPresenter?.showInputDialog()
            }
        }
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.mycoupon_layout_coupon_bottom_button, this, true)
    }

    override fun onExchangeSuccess() {

    }

    /**
     * Must be called before the view shows content, since the constructor only inflates the
     * layout.
     */
    fun setupData(data: CouponBottomButtonItem, isLastFlag: Boolean) {
        this.data = data
        this.isLastFlag = isLastFlag
        refreshData()
    }

    fun showError(error: String?) {
        HMUIToast.toast(context, error)
    }

    override fun showMessage(msg: String?) {
        HMUIToast.toast(context, msg)
    }

    companion object {
        private const val CARD_EXCHANGE = "card_exchange"
    }
}
