/*
 * Binds each CouponItem to one userbundle_coupon_item row of a BaseQuickAdapter list and reports
 * exposures and clicks to two trackers. convert is the single entry point: it styles the row by
 * usability, fills title, corner, value or activity block, validity line and expandable
 * description, then wires three click areas. Tab code 2 or property type 5 selects the activity
 * layout, and trackCouponClick uses the same test to decide whether a click copies the coupon code
 * or acts on the port. The expand state lives on the item, so the more area flips it and calls
 * notifyItemChanged to rebind the row.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.graphics.Rect
import android.text.Layout
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.utils.AppSettingsHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.view.ExpandableTextView
import com.cytavel.userbundle.utils.EventTracker2

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * context is public because AliIconTarget and WechatIconTarget build their drawables from its
 * resources; couponTabItem supplies the tab code that picks the layout and the tab name sent with
 * every tracking event.
 */
class CouponAdapter(val context: Context, private var couponTabItem: CouponTabItem) :
        BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.userbundle_coupon_item) {

    /**
     * Step order matters: applyUsableStyle sets base colours first, then the layout binders and
     * bindValidity override the detail and usePeriod colours for their own cases. Rows are
     * recycled, so each binder sets visibility and text on every view it owns.
     */
    override fun convert(helper: BaseViewHolder?, item: CouponItem?) {
        helper ?: return
        helper.itemView ?: return
        with(helper.itemView) {
            tag = item
            // A null item skips styling and both layout binders, so such a row keeps whatever
            // style and values it had before.
            item?.apply { applyUsableStyle(this@with, isUsable) }
            setCornerText(this, item?.cornerName)
            // A non-empty name wins; otherwise couponName is used. For example, name "" and
            // couponName "10 off" gives the title "10 off".
            findViewById<TextView>(R.id.title).text = item?.name.takeIf { !it.isNullOrEmpty() }
                    ?: item?.couponName
            if (couponTabItem.couponTabCode == 2
                    || item?.propertyType == 5) {
                item?.apply { bindActivityInfo(this@with, this) }
            } else {
                item?.apply { bindCouponDetail(this@with, this) }
            }
            // startTime and validDate take precedence when non-empty; the chosen pair feeds both
            // the validity text and the period check in bindDesc, which parses them as yyyy-MM-dd.
            val startDate = item?.startTime.takeIf { !it.isNullOrEmpty() }
                    ?: item?.startDate
            val endDate = item?.validDate.takeIf { !it.isNullOrEmpty() }
                    ?: item?.endDate
            bindValidity(findViewById(R.id.usePeriod),
                    item?.expireNotifyWords, startDate, endDate, item?.isUsable ?: false)
            // The adapter position is passed because bindDesc keys the description's collapse
            // state by it.
            bindDesc(findViewById(R.id.desc), item?.isUsable ?: false,
                    helper.adapterPosition, item?.desc, startDate, endDate, item?.expand ?: false)
            findViewById<FrameLayout>(R.id.content)
                    .setOnClickListener { onCouponClicked(item) }
            findViewById<TextView>(R.id.buttonUse)
                    .setOnClickListener { onUseCouponClicked(item) }
            // helper.adapterPosition is read when the click happens, not at bind time, so it
            // reflects any move since the row was bound.
            findViewById<FrameLayout>(R.id.moreLayout).setOnClickListener {
                item?.apply { expand = !expand }
                notifyItemChanged(helper.adapterPosition)
            }

            // Sent on every bind, so a row that scrolls back into view or is rebound after an
            // expand toggle is reported again; content_rank is the adapter position as text.
            with(ExposeEvent("platform", "APP_platformcoupon", "coupon_SKU", "coupon_SKU", 1)) {
                putBusinessInfo("tab_name", couponTabItem.couponTabName)
                putBusinessInfo("content_rank", "${helper.adapterPosition}")
                putBusinessInfo("coupon_batch", item?.guid)
                putBusinessInfo("coupon_name", item?.couponNameSafely)
                UbtTracker.getInstance().track(this)
            }
        }

    }

    /**
     * The two handlers differ only in the page name; trackCouponClick swaps it for the copy-code
     * page on activity rows.
     */
    private fun onCouponClicked(couponItem: CouponItem?) {
        trackCouponClick("market_wallet_couponlist_coupon", couponItem)
    }

    private fun onUseCouponClicked(couponItem: CouponItem?) {
        trackCouponClick("market_wallet_couponlist_usecoupin", couponItem)
    }


    /**
     * Both branches set the same views so a recycled row never keeps the other state's look. A
     * disabled content frame or use button does not fire its click listener on touch, so unusable
     * coupons send no click tracking from those areas.
     */
    private fun applyUsableStyle(v: View, usable: Boolean) {
        if (usable) {
            v.findViewById<FrameLayout>(R.id.content).setBackgroundResource(R.drawable.userbundle_coupon_main_bg)
            v.findViewById<FrameLayout>(R.id.content).isEnabled = true
            v.findViewById<FrameLayout>(R.id.moreLayout).setBackgroundResource(R.drawable.userbundle_coupon_more_bg)
            v.findViewById<TextView>(R.id.buttonClosed).visibility = View.GONE
            v.findViewById<TextView>(R.id.value).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_orangish_red))
            v.findViewById<TextView>(R.id.valueUnit).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_orangish_red))
            v.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_brownish_grey))
            v.findViewById<TextView>(R.id.usePeriod).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_macaroni_and_cheese))
            v.findViewById<TextView>(R.id.detail).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_macaroni_and_cheese))
            v.findViewById<TextView>(R.id.buttonUse).background =
                    ContextCompat.getDrawable(v.context, R.drawable.userbundle_coupon_use_button_bg)
        } else {
            v.findViewById<FrameLayout>(R.id.content).setBackgroundResource(R.drawable.userbundle_coupon_invalid_bg)
            v.findViewById<FrameLayout>(R.id.content).isEnabled = false
            v.findViewById<FrameLayout>(R.id.moreLayout).setBackgroundResource(R.drawable.userbundle_coupon_invalid_more_bg)
            v.findViewById<TextView>(R.id.buttonClosed).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.value).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_charcoal_grey))
            v.findViewById<TextView>(R.id.valueUnit).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_charcoal_grey))
            v.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_charcoal_grey))
            v.findViewById<TextView>(R.id.detail).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_charcoal_grey))
            v.findViewById<TextView>(R.id.usePeriod).setTextColor(ContextCompat.getColor(v.context, R.color.userbundle_charcoal_grey))
            v.findViewById<TextView>(R.id.buttonUse).background =
                    ContextCompat.getDrawable(v.context, R.drawable.userbundle_coupon_invalid_use_button_bg)
        }

        v.findViewById<TextView>(R.id.buttonUse).isEnabled = usable
        // Both flags follow usability and are set before bindDesc later supplies the text in
        // convert.
        v.findViewById<ExpandableTextView>(R.id.desc).mCollapsed = usable
        v.findViewById<ExpandableTextView>(R.id.desc).mExpandToggleOnTextClick = usable
    }

    /**
     * Port 1 uses a local icon. Ports 2 and 3 load a bitmap asynchronously, and the title's end
     * drawable is set when it arrives. Any other value leaves the title without an icon.
     */
    private fun setPortIcon(v: View, usePort: Int) {
        // Clears any end drawable left on a recycled row before the port is chosen; for ports 2
        // and 3 the title stays bare until the bitmap arrives.
        v.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
        when (usePort) {
            1 -> {
                val drawable = ContextCompat.getDrawable(v.context, R.drawable.userbundle_icon_bike_gray_port)
                // Bounds are required here because setCompoundDrawables uses the drawable's
                // existing bounds; without them the icon would take no space.
                drawable?.setBounds(Rect(0, 0,
                        drawable!!.minimumWidth, drawable!!.minimumHeight))
                v.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, drawable, null)
            }
            2 -> {
                Glide.with(context).load("https://resource.coupon-assets.example/icon_coupon_ali_port_userbundle.png").asBitmap()
                        .into(AliIconTarget(view = v, adapter = this))
            }
            3 -> {
                Glide.with(context).load("https://resource.coupon-assets.example/icon_coupon_wechat_port_userbundle.png").asBitmap()
                        .into(WechatIconTarget(view = v, adapter = this))
            }
            else -> {

            }
        }
    }

    // Switches to the second-line format when the text is wider than the laid-out view
    private fun adjustValidityText(tvValidity: TextView, textLen: Float, startDate: String?, endDate: String?) {
        // Before the first layout pass the view has no Layout, so the single-line text is kept.
        tvValidity.layout ?: return
        // textLen is the desired width measured in bindValidity; for example 420 px of text in a
        // 360 px wide layout switches to the second-line format with the same dot-separated dates.
        if (textLen > tvValidity.layout.width) {
            tvValidity.text = tvValidity.context.resources.getString(R.string.userbundle_coupon_validity_due_second_line,
                    if (TextUtils.isEmpty(startDate)) "" else startDate?.replace("-", "."),
                    endDate?.replace("-", "."))
        }
    }

    private fun bindDesc(tvDesc: ExpandableTextView, isUsable: Boolean, adapterPos: Int, desc: String?,
                         startDate: String?, endDate: String?, expand: Boolean) {
        // The description is shown if the coupon is usable or the current time is inside its
        // period, open when the more area opened it. Otherwise a fixed tip replaces it.
        if (isUsable || isInValidPeriod(startDate, endDate)) {
            // The array holds a single entry keyed by this row's position, whose value is the
            // inverse of expand: true while the item is not expanded.
            tvDesc.setText(desc, SparseBooleanArray().apply { put(adapterPos, !expand) }, adapterPos)
        }
        else {
            // The item's own desc is ignored in this case.
            tvDesc.setText(tvDesc.context.resources.getString(R.string.userbundle_coupon_invalid_useable_tip))
        }
    }

    /**
     * Non-empty notify words replace the date range entirely. Otherwise each date has "-" turned
     * into "."; an empty or null start yields an empty first argument, so only the end date shows.
     */
    private fun bindValidity(tvValidity: TextView, expireNotifyWords: String?, startDate: String?,
                             endDate: String?, usable: Boolean) {
        if (expireNotifyWords.isNullOrEmpty()) {
            if (usable) {
                tvValidity.setTextColor(ContextCompat.getColor(tvValidity.context, R.color.userbundle_macaroni_and_cheese))
            } else {
                tvValidity.setTextColor(ContextCompat.getColor(tvValidity.context, R.color.userbundle_charcoal_grey))
            }
            tvValidity.text = tvValidity.context.resources.getString(R.string.userbundle_coupon_validity_due,
                    if (TextUtils.isEmpty(startDate)) "" else startDate?.replace("-", "."),
                    endDate?.replace("-", "."))
            // The width is measured now with the view's paint, but the layout width is known only
            // after layout, so the comparison is posted. The text check skips the adjustment if
            // the recycled row was rebound to another coupon in the meantime.
            val validityText = tvValidity.text.toString()
            val adjustedWidth = Layout.getDesiredWidth(validityText, tvValidity.paint)
            tvValidity.post {
                if (tvValidity.text.toString() == validityText) {
                    adjustValidityText(tvValidity, adjustedWidth, startDate, endDate)
                }
            }
        } else {
            if (usable) {
                tvValidity.setTextColor(ContextCompat.getColor(tvValidity.context, R.color.userbundle_coupon_expire_tip))
            } else {
                tvValidity.setTextColor(ContextCompat.getColor(tvValidity.context, R.color.userbundle_charcoal_grey))
            }
            tvValidity.text = expireNotifyWords
        }
    }

    /**
     * Type value 2 in either couponCalculateType or couponType selects the discount rendering
     * through bindThreshold; any other pair renders an amount through bindAmount. The port icon is
     * set last, after the title text already set in convert.
     */
    private fun bindCouponDetail(v: View, item: CouponItem) {
        with(v) {
            findViewById<LinearLayout>(R.id.defaultLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activityIcon).visibility = View.GONE
            with(findViewById<TextView>(R.id.buttonUse)) {
                visibility = View.VISIBLE
                text = context.resources.getString(R.string.userbundle_coupon_use)
            }
            if (item.couponCalculateType == 2 || item.couponType == 2) {
                bindThreshold(v, item.maxDiscountAmount, item.discount)
            } else {
                bindAmount(v, item.couponThreshold, item.amount)
            }
            setPortIcon(v, item.usePort)
        }
    }

    /**
     * activityType -99 shows the use button with fixed text and the coupon code in detail; any
     * other value hides the button with INVISIBLE, which keeps its space in the layout, and shows
     * activityPrompt instead. Both set detail's colour after applyUsableStyle, overriding it.
     */
    private fun bindActivityInfo(v: View, item: CouponItem) {
        with(v) {
            findViewById<LinearLayout>(R.id.defaultLayout).visibility = View.GONE
            findViewById<ImageView>(R.id.activityIcon).visibility = View.VISIBLE
            Glide.with(context).load(item.logo).dontAnimate()
                    .fitCenter().into(findViewById<ImageView>(R.id.activityIcon))
            if (item.activityType == -99) {
                with(findViewById<TextView>(R.id.buttonUse)) {
                    visibility = View.VISIBLE
                    text = context.resources.getString(R.string.userbundle_coupon_check_have_in_wechat)
                }
                with(findViewById<TextView>(R.id.detail)) {
                    visibility = View.VISIBLE
                    text = context.resources.getString(R.string.userbundle_coupon_tip_coupon_code,
                            item.couponCode)
                    setTextColor(ContextCompat.getColor(context, R.color.userbundle_cobalt))
                }
            } else {
                with(findViewById<TextView>(R.id.buttonUse)) {
                    visibility = View.INVISIBLE
                    text = null
                }
                with(findViewById<TextView>(R.id.detail)) {
                    visibility = View.VISIBLE
                    text = item.activityPrompt
                    setTextColor(ContextCompat.getColor(context, R.color.userbundle_wine_berry))
                }
            }
            // Clears any port icon a recycled coupon-layout row left on the title, since this
            // layout never sets one.
            findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * A null item sends nothing. params starts with tabname, empty if the tab has no name, then
     * the item's business info is added with putAll, so a key of the same name replaces it.
     */
    private fun trackCouponClick(page: String, item: CouponItem?) {
        item ?: return
        val tabName = couponTabItem.couponTabName
        val params = hashMapOf("tabname" to (tabName ?: ""))
        item.getBusinessInfo()?.let { params.putAll(it) }
        var clickPage = page
        if (couponTabItem.couponTabCode == 2 || item.propertyType == 5) {
            // The toast appears only when copyText returns true; the page name changes to copycode
            // either way.
            if (AppSettingsHelper.copyText(context, item.couponCode)) {
                HMUIToast.toast(context, context.resources.getString(R.string.userbundle_coupon_toast_code_is_copyed))
            }
            clickPage = "market_wallet_couponlist_copycode"
        } else {
            // Ports 2 and 3 only show a tip and navigate nowhere; any other port opens targetUrl
            // through UrlRouter, and a null targetUrl does nothing beyond tracking.
            when (item.usePort) {
                2 -> HMUIToast.toast(context, context.getString(R.string.userbundle_port_tip))
                3 -> HMUIToast.toast(context, context.getString(R.string.userbundle_port_tip_wx))
                else -> item.targetUrl?.let { UrlRouter.from(context).url(it).start() }
            }
        }

        // Runs for every non-null item whatever branch ran above, followed by the click event on
        // the other tracker.
        EventTracker2.track("market", "market_wallet_couponlist", clickPage, params)

        with(ClickButtonEvent("platform", "APP_platformcoupon", "coupon_SKU")) {
            putBusinessInfo("coupon_batch", item.guid)
            putBusinessInfo("coupon_name", item.couponNameSafely)
            UbtTracker.getInstance().track(this)
        }

    }

    /**
     * Returns false when either date is null or fails to parse, the error being logged. Dates are
     * read in the default time zone; the end is moved to the start of the following day and one
     * millisecond is taken off, so the whole of endDate counts. For an end date D, any moment up
     * to 23:59:59.999 on D passes.
     */
    private fun isInValidPeriod(startDate: String?, endDate: String?): Boolean {
        val cal = Calendar.getInstance()
        val curTime = System.currentTimeMillis()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (startDate == null || endDate == null) return false
        try {
            val start = format.parse(startDate)
            cal.time = format.parse(endDate)
            cal.add(Calendar.DAY_OF_MONTH, 1)
            val end = cal.time
            return curTime in start.time..(end.time - 1L)
        } catch (ex: ParseException) {
            Logger2.e(ex.message)
            return false
        }
    }

    /**
     * A threshold above zero shows the detail line with it; zero, negative or null hides the line.
     * A null amount leaves value and valueUnit as they were.
     */
    private fun bindAmount(v: View, couponThreshold: BigDecimal?, amount: BigDecimal?) {
        if (couponThreshold != null && couponThreshold > BigDecimal.ZERO) {
            val tvTip = v.findViewById<TextView>(R.id.detail)
            tvTip.visibility = View.VISIBLE
            tvTip.text = tvTip.context.resources.getString(R.string.userbundle_coupon_detail_full,
                    couponThreshold)
        } else {
            v.findViewById<TextView>(R.id.detail).visibility = View.GONE
        }
        amount?.let {
            bindPriceText(v, amount.toPlainString())
        }
    }

    /**
     * Receives toPlainString output, so there is no exponent form. For example "12.50" puts "12"
     * in value and ".50" plus the unit string in valueUnit; "20" puts "20" in value and the unit
     * alone in valueUnit.
     */
    private fun bindPriceText(v: View, priceText: String) {
        if (priceText.contains(".")) {
            val parts = priceText.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            v.findViewById<TextView>(R.id.value).text = parts[0]
            v.findViewById<TextView>(R.id.valueUnit).text = ".${parts[1]}${v.context.resources.getString(R.string.userbundle_coupon_value_unit)}"
        } else {
            v.findViewById<TextView>(R.id.value).text = priceText
            v.findViewById<TextView>(R.id.valueUnit).text = v.context.resources.getString(R.string.userbundle_coupon_value_unit)
        }
    }

    /**
     * Mirrors bindAmount: a positive maxDiscountAmount shows the max-discount detail, otherwise
     * the detail is hidden, and a null discount leaves the value views unchanged.
     */
    private fun bindThreshold(v: View, maxDiscountAmount: BigDecimal?, discount: BigDecimal?) {
        if (maxDiscountAmount != null && maxDiscountAmount > BigDecimal.ZERO) {
            val tvTip = v.findViewById<TextView>(R.id.detail)
            tvTip.visibility = View.VISIBLE
            tvTip.text = tvTip.context.resources.getString(R.string.userbundle_coupon_max_discount,
                    maxDiscountAmount)
        } else {
            v.findViewById<TextView>(R.id.detail).visibility = View.GONE
        }
        discount?.let { bindDiscountText(v, discount.toPlainString()) }
    }

    /**
     * Splits like bindPriceText but with the discount unit: "8.5" gives value "8" and valueUnit
     * ".5" followed by the discount unit string.
     */
    private fun bindDiscountText(v: View, discountText: String) {
        if (discountText.contains(".")) {
            val parts = discountText.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            v.findViewById<TextView>(R.id.value).text = parts[0]
            v.findViewById<TextView>(R.id.valueUnit).text = ".${parts[1]}${v.context.resources.getString(R.string.userbundle_coupon_discount_value_unit)}"
        } else {
            v.findViewById<TextView>(R.id.value).text = discountText
            v.findViewById<TextView>(R.id.valueUnit).text = v.context.resources.getString(R.string.userbundle_coupon_discount_value_unit)
        }
    }

    private fun setCornerText(v: View, cornerText: String?) {
        // Only null hides the corner; an empty string still shows the corner layout with no text.
        if (cornerText != null) {
            v.findViewById<RelativeLayout>(R.id.cornerLayout).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.corner).text = cornerText
        } else {
            v.findViewById<RelativeLayout>(R.id.cornerLayout).visibility = View.GONE
        }
    }

}
