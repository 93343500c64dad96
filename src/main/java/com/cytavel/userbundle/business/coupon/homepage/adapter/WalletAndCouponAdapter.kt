/*
 * Binds CouponBean items into coupon cards through BaseQuickAdapter: convert hands each row to
 * bindCouponItem. bindCouponItem first sizes the card, full width when the list holds one item and
 * a fixed 236 dp card otherwise. It then clears recycled texts and fills the row by propertyType
 * and couponType. Ordinary coupons show an amount or discount in DIN digits sized by
 * setFittedText, and taps on their action text go to listener.goToUse. propertyType 5 coupons show
 * a Glide-loaded logo and copy their code to the clipboard instead. Layout and click handling both
 * read the adapter's shared data list, so itemCount and indexOf reflect that list at bind or tap
 * time.
 */
package com.cytavel.userbundle.business.coupon.homepage.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.cytavel.userbundle.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import com.cytavel.userbundle.utils.UserLoginUtils

import java.math.BigDecimal

/**
 * Every row uses the one layout user_item_my_coupon_card; all differences between coupon kinds
 * come from toggling texts, colours and visibilities inside it.
 */
class WalletAndCouponAdapter :
    BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.user_item_my_coupon_card) {
    var position = 0
    /**
     * Receives use taps from ordinary coupons; while it is null those taps do nothing.
     */
    var listener: NewCouponView.OnClickListener? = null
    /**
     * End margin for compact cards; it starts at 0 and this class never reassigns it, so compact
     * cards get no end gap.
     */
    private var marginEnd = 0F
    /**
     * The dimensions from here on are dp values passed through dpToPx, except the two text sizes,
     * which TextView.textSize takes as sp.
     */
    private val cardWidth = 236F
    private val fullMarginEnd = 8F
    private val logoMarginStart = 68F
    private val logoMarginStartCompact = 62F
    private val badgeMarginStart = 75F
    private val badgeMarginStartCompact = 69F
    private val textMarginStart = 10F
    private val textMarginStartCompact = 6F
    private val amountTextSize = 20F
    private val pointTextSize = 26F
    /**
     * Character count at which an amount string switches to the smaller size.
     */
    private val maxAmountLength = 4

    /**
     * Looked up again on every bind; the result is nullable, and it is assigned to the text view
     * as returned.
     */
    private fun getDinTypeface(context: Context): Typeface? {
        return TypefaceUtils.getTypeface(context, TypefacesType.DIN_ALTERNATE)
    }

    // Long values get the smaller size; a value of exactly the limit keeps the large size only if it contains the point text
    private fun setFittedText(context: Context, view: TextView, text: String) {
        // With a limit of 4: "100" gets 26, "1000" gets 20 unless it contains the point string,
        // and "12345" gets 20.
        val size = when {
            text.length > maxAmountLength -> amountTextSize
            text.length == maxAmountLength -> {
                val point = context.getString(R.string.user_wallet_money_point)
                if (text.contains(point)) pointTextSize else amountTextSize
            }
            else -> pointTextSize
        }
        view.textSize = size
        view.text = text
    }

    /**
     * On a null BigDecimal, toString yields "null", which has four characters and is fitted like
     * any other four-character value.
     */
    private fun setAmountText(context: Context, view: TextView, amount: BigDecimal?) {
        setFittedText(context, view, amount.toString())
    }

    /**
     * Single mode gives a MATCH_PARENT container with an 8 dp end margin, the logo at 68 dp, the
     * badge at 75 and the texts at 10. Compact mode gives a 236 dp card with marginEnd, the logo
     * at 62, the badge at 69 and the texts at 6. So in the narrower card the logo and badge move 6
     * dp left and the texts 4 dp.
     */
    private fun applyItemLayout(context: Context, isSingle: Boolean, view: View) {
        val container = view.findViewById<ConstraintLayout>(R.id.constraint_coupon_top)
        val param = container?.layoutParams
        // Layout params are changed in place; if the container or its params are missing, the
        // width is left as it was.
        param?.width = if (isSingle) ViewGroup.LayoutParams.MATCH_PARENT else UserLoginUtils.dpToPx(context, cardWidth)
        applyEndMargin(view.findViewById<ConstraintLayout>(R.id.constraint_coupon_top), context, if (isSingle) fullMarginEnd else marginEnd)
        applyStartMargin(view.findViewById<ImageView>(R.id.iv_coupon_icon), context, if (isSingle) logoMarginStart else logoMarginStartCompact)
        applyStartMargin(view.findViewById<View>(R.id.tv_coupon_badge), context, if (isSingle) badgeMarginStart else badgeMarginStartCompact)
        val textStart = if (isSingle) textMarginStart else textMarginStartCompact
        applyStartMargin(view.findViewById<TextView>(R.id.tv_coupon_title), context, textStart)
        applyStartMargin(view.findViewById<TextView>(R.id.tv_coupon_condition), context, textStart)
        applyStartMargin(view.findViewById<TextView>(R.id.tv_coupon_action), context, textStart)
    }

    /**
     * Does nothing when the view is absent or its params are not margin params; the same holds for
     * applyEndMargin.
     */
    private fun applyStartMargin(view: View?, context: Context, value: Float) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.marginStart = UserLoginUtils.dpToPx(context, value)
    }

    private fun applyEndMargin(view: View?, context: Context, value: Float) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.marginEnd = UserLoginUtils.dpToPx(context, value)
    }

    /**
     * The toast appears before the copy. A null couponCode is copied as the text "null" because of
     * the string template.
     */
    private fun copyCouponCode(itemView: View, adapter: WalletAndCouponAdapter, bean: CouponBean, view: View) {
        HMUIToast.toast(itemView.context, "复制成功")
        adapter.copyToClipboard("${bean.couponCode}")
    }

    private fun onUseClicked(adapter: WalletAndCouponAdapter, bean: CouponBean, view: View) {
        // indexOf returns the first equal bean in data, so duplicate beans all report the first
        // index, and a bean no longer in data reports -1.
        adapter.listener?.goToUse(bean, adapter.data.indexOf(bean))
    }

    private fun copyToClipboard(text: String) {
        // mContext is the base adapter's context; the clip label is null, so only the text is
        // stored.
        val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, text)
        clipboardManager.setPrimaryClip(clipData)
    }

    /**
     * Each bind runs three stages in order: layout, reset of recycled state, then content by type.
     * Only rows that do not return early for null or -99 reach the bold step at the end.
     */
    protected fun bindCouponItem(helper: BaseViewHolder, bean: CouponBean?) {
        if (bean == null) return
        val itemView = helper.itemView
        val context = itemView.context
        // itemCount counts the data list only (see getItemCount), so a single coupon yields one
        // full-width card.
        val isSingle = itemCount == 1
        applyItemLayout(context, isSingle, itemView)
        // A recycled row still holds an earlier coupon's texts, logo and use listener; they are
        // cleared first, so whatever the branches below do not set stays empty.
        for (id in intArrayOf(R.id.tv_coupon_title, R.id.tv_coupon_condition, R.id.tv_coupon_action, R.id.walletCouponMoneyView, R.id.tv_coupon_unit, R.id.tv_coupon_corner)) {
            itemView.findViewById<TextView>(id).text = ""
        }
        itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_coupon_action).setOnClickListener(null)
        // Items with couponType -99 get only the width and margin layout and the cleared row. No
        // text, visibility or click listener is set for them here.
        if (bean.couponType == -99) return
        val adapter = this
        // Set for every coupon other than -99; the propertyType 5 branch later replaces it with
        // the copy listener.
        itemView.findViewById<TextView>(R.id.tv_coupon_action).setOnClickListener { onUseClicked(adapter, bean, it) }
        // Visibility and grey colour are reset here because an earlier bind of this row may have
        // hidden the condition (couponType 3) or turned it red (expiry words).
        itemView.findViewById<TextView>(R.id.tv_coupon_condition).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tv_coupon_condition)
            .setTextColor(ContextCompat.getColor(itemView.context, R.color.public_text_grey_color))
        // Any propertyType other than 5, null included, is treated as an ordinary coupon and shown
        // by couponType.
        if (bean.propertyType == null || bean.propertyType != 5) {
            // compareTo ignores scale, so a discount of 0.00 also counts as zero here.
            if (bean.couponType == 2 &&
                bean.discount != null &&
                bean.discount!!.compareTo(BigDecimal(0.0)) == 0
            ) {
                // Zero discount: show the value label instead of an amount
                if (!bean.couponName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_title).text = bean.couponName
                }
                if (!bean.expireNotifyWords.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.public_product_red))
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).text =
                        bean.expireNotifyWords
                } else {
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.public_text_grey_color))
                    // Each "-" in startDate and endDate becomes "." before the dates are put into
                    // the user_time_scope format.
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).text =
                        itemView.context.getResources()
                            .getString(
                                R.string.user_time_scope,
                                bean.startDate?.replace("-", "."),
                                bean.endDate?.replace("-", ".")
                            )
                }
                itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_coupon_action).text = "去使用"
                itemView.findViewById<TextView>(R.id.tv_coupon_value).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_coupon_unit).visibility = View.GONE
                if (!bean.cornerName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_corner).text = bean.cornerName
                }
            } else if (bean.couponType == 1) {
                if (!bean.couponName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_title).text = bean.couponName
                }
                itemView.findViewById<TextView>(R.id.tv_coupon_action).text = "去使用"
                if (!bean.expireNotifyWords.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.public_product_red))
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).text =
                        bean.expireNotifyWords
                } else {
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.public_text_grey_color))
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).text =
                        itemView.context.getResources()
                            .getString(
                                R.string.user_time_scope,
                                bean.startDate?.replace("-", "."),
                                bean.endDate?.replace("-", ".")
                            )
                }
                itemView.findViewById<TextView>(R.id.tv_coupon_value).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).typeface = getDinTypeface(itemView.context)
                setAmountText(itemView.context, itemView.findViewById(R.id.walletCouponMoneyView), bean.amount)
                itemView.findViewById<TextView>(R.id.tv_coupon_unit).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_coupon_unit).text =
                    itemView.context.resources.getString(R.string.user_rmb)
                if (!bean.cornerName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_corner).text = bean.cornerName
                }
            } else if (bean.couponType == 3) {
                if (!bean.couponName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_title).text = bean.couponName
                }
                itemView.findViewById<TextView>(R.id.tv_coupon_action).text = "去使用"
                // A missing or negative threshold hides the condition line; zero or more shows it
                // through the full-threshold format string.
                if (bean.couponThreshold == null || bean.couponThreshold!! < BigDecimal.ZERO) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).text =
                        itemView.context.resources
                            .getString(R.string.user_home_coupon_card_full_threshold, bean.couponThreshold)
                }
                itemView.findViewById<TextView>(R.id.tv_coupon_value).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).typeface = getDinTypeface(itemView.context)
                setAmountText(itemView.context, itemView.findViewById(R.id.walletCouponMoneyView), bean.amount)
                itemView.findViewById<TextView>(R.id.tv_coupon_unit).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_coupon_unit).text =
                    itemView.context.resources.getString(R.string.user_rmb)
                if (!bean.cornerName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_corner).text = bean.cornerName
                }
            } else if (bean.couponType == 2 &&
                bean.discount != null &&
                bean.discount?.compareTo(BigDecimal(0)) == 1
            ) {
                // This branch needs a discount strictly above zero. A couponType 2 item with a
                // null or negative discount, or any couponType other than 1, 2 or 3, matches no
                // branch. Such items keep the cleared texts, and the visibilities as they were.
                if (!bean.couponName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_title).text = bean.couponName
                }
                if (!bean.expireNotifyWords.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.public_product_red))
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).text =
                        bean.expireNotifyWords
                } else {
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.public_text_grey_color))
                    itemView.findViewById<TextView>(R.id.tv_coupon_condition).text =
                        itemView.context.getResources()
                            .getString(
                                R.string.user_time_scope,
                                bean.startDate?.replace("-", "."),
                                bean.endDate?.replace("-", ".")
                            )
                }
                itemView.findViewById<TextView>(R.id.tv_coupon_action).text = "去使用"
                itemView.findViewById<TextView>(R.id.tv_coupon_value).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).typeface = getDinTypeface(itemView.context)
                // This branch fits the discount value, not the amount, and follows it with the
                // user_home_zhe unit.
                setAmountText(itemView.context, itemView.findViewById(R.id.walletCouponMoneyView), bean.discount)
                itemView.findViewById<TextView>(R.id.tv_coupon_unit).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_coupon_unit).text =
                    itemView.context.resources.getString(R.string.user_home_zhe)
                if (!bean.cornerName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_coupon_corner).text = bean.cornerName
                }
            }
        } else {
            if (!bean.couponName.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_coupon_title).text = bean.couponName
            }
            if (!bean.couponCode.isNullOrEmpty()) {
                // Without a code the condition stays cleared; the action is still wired to copy,
                // with the behaviour described at copyCouponCode.
                itemView.findViewById<TextView>(R.id.tv_coupon_condition).text = "券号：${bean.couponCode}"
            }
            itemView.findViewById<TextView>(R.id.tv_coupon_action).text =
                itemView.context.getResources().getString(R.string.user_coupon_copy)
            if (!bean.cornerName.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_coupon_corner).text = bean.cornerName
            }
            // While the logo loads, and if the load fails, the slot shows a transparent colour, so
            // it stays blank.
            val drawableIconRequest = Glide.with(mContext).load(bean.logo)
            drawableIconRequest.placeholder(R.color.transparent)
            drawableIconRequest.error(R.color.transparent)
            drawableIconRequest.into(itemView.findViewById<ImageView>(R.id.iv_coupon_logo))
            itemView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_coupon_unit).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_coupon_value).visibility = View.GONE
            // Replaces the use listener set above, so these cards never reach listener.goToUse.
            itemView.findViewById<TextView>(R.id.tv_coupon_action).setOnClickListener {
                copyCouponCode(
                    itemView,
                    adapter,
                    bean,
                    it
                )
            }
        }
        // Fake bold is set through the paint on every bind that gets this far and is never turned
        // off here.
        itemView.findViewById<TextView>(R.id.tv_coupon_action).paint?.isFakeBoldText = true
    }

    /**
     * BaseQuickAdapter calls this for each data row it binds; the row may hold views from an
     * earlier item.
     */
    override fun convert(helper: BaseViewHolder, item: CouponBean?) {
        return bindCouponItem(helper, item)
    }


    /**
     * Returns the data size alone, so the single-card check in bindCouponItem depends only on how
     * many coupons are loaded.
     */
    override fun getItemCount(): Int {
        return this.mData.size
    }


    /**
     * Delegates unchanged to the base adapter's view types.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Delegates unchanged to the base adapter's view holder creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }
}
