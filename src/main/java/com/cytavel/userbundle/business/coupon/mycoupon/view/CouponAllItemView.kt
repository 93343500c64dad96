/*
 * Binds one coupon into a card in the "all coupons" list, showing its title, value, validity text,
 * expandable description, platform icon and use button. Callers pass a coupon, its tab and a
 * business index to setupData, which stores them and runs refreshData. refreshData picks one of
 * three layouts (free-order, code-copy or business) and then fills in the dates, description,
 * click handlers and enabled state. Click handlers and async icon loads read the item field when
 * they run, so rebinding the view changes what they act on.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.cytavel.userbundle.R

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.utils.AppSettingsHelper
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.track.PlatformCouponTracker
import com.cytavel.userbundle.utils.EventTracker2

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Every setter looks up child views by id from the inflated layout, so those ids must exist in
 * that layout.
 */
class CouponAllItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        // The layout is attached to this FrameLayout, so findViewById on this view finds its
        // children.
        LayoutInflater.from(context).inflate(R.layout.user_coupon_periphery_layout_business_item, this, true)
    }

    /**
     * Set only through setupData; null until the first bind, and every read here is null-tolerant.
     */
    private var couponTab: CouponTabItem? = null
    private var item: CouponItem? = null


    private fun refreshData() {
        // The title uses name, or couponName when name is null or empty.
        findViewById<TextView>(R.id.title).text = if (item?.name.isNullOrEmpty()) item?.couponName else item?.name
        // Start prefers startTime over startDate and end prefers validDate over endDate, so both
        // date formats feed one path.
        val startTime: String? = if (item?.startTime.isNullOrEmpty()) item?.startDate else item?.startTime
        val endTime: String? = if (item?.validDate.isNullOrEmpty()) item?.endDate else item?.validDate
        // Branch order matters: a free-order coupon takes the free-order layout even if its tab
        // code is 2 or its propertyType is 5.
        if (item?.isFreeOrderCoupon == true) {
            setFreeOrderCouponInfo(item)
        } else if (couponTab?.couponTabCode == 2 || item?.propertyType == 5) {
            item?.let { setThirdCouponInfo(it) }
        } else {
            item?.let { setBusinessCouponInfo(it) }
        }
        // Runs after the layout branch on every path; if the item is null the date and description
        // still get null values.
        setStartTimeAndEndTime(findViewById(R.id.validity_date), item?.expireNotifyWords, startTime, endTime)
        findViewById<ExpandableTextView>(R.id.expand_text_view).setIsNewFlag(true)
        setDesc(findViewById(R.id.expand_text_view), item?.desc, startTime, endTime)
        // Listeners are set again on every bind, and the lambdas read the item field at click
        // time, not at bind time.
        findViewById<FrameLayout>(R.id.company_layout).setOnClickListener {
            onClick("market_wallet_couponlist_coupon", item)
            PlatformCouponTracker.trackAllTabClick(item?._indexView, businessIndex?.plus(1), couponTab?.couponTabName, item?.businessName)
        }
        findViewById<TextView>(R.id.btn_use_coupon).setOnClickListener {
            onClick("market_wallet_couponlist_usecoupin", item)
            PlatformCouponTracker.trackAllUseNew(item?._indexView, businessIndex?.plus(1), couponTab?.couponTabName, item?.businessName)
        }
        // Toggles the flag stored on the item, so the expanded state stays with the coupon after
        // the view is rebound.
        findViewById<FrameLayout>(R.id.arrow_layout).setOnClickListener {
            item?.apply {
                expand = !expand
                findViewById<ExpandableTextView>(R.id.expand_text_view).mCollapsed = !expand
            }
        }
        // Must run last, because setState keeps an INVISIBLE use button that setThirdCouponInfo
        // chose, and only forces other states.
        item?.apply {
            setState(isUsable)
        }

    }

    /**
     * Counts the end date as a whole day. A start of day S and an end of day E, both parsed at
     * local midnight, give true from S 00:00 up to but not including E+1 00:00.
     */
    private fun isInDate(startTime: String?, endTime: String?): Boolean {
        val calendar = Calendar.getInstance()
        val currentTime = System.currentTimeMillis()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var startDate: Date
        var endDate: Date
        var isInTime = false
        // A missing bound gives false, so setDesc shows the invalid text.
        if (startTime == null || endTime == null) return isInTime

        try {
            startDate = format.parse(startTime)
            endDate = format.parse(endTime)
            calendar.time = endDate
            // the end date counts as a whole day
            calendar.add(Calendar.DATE, 1)
            endDate = calendar.time

            // The lower bound is inclusive and the shifted upper bound exclusive.
            if (currentTime < startDate.time || currentTime >= endDate.time) {
                isInTime = false
            } else isInTime = true
        } catch (e: ParseException) {
            Logger2.error(e.message)
        }
        return isInTime
    }

    /**
     * Shows the amount area and a standard use button, then fills in a discount or fixed-amount
     * value and the platform icon on the title.
     */
    @SuppressLint("SetTextI18n")
    private fun setBusinessCouponInfo(item: CouponItem) {
        findViewById<RelativeLayout>(R.id.layout_express).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_business_progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_amount_decimal).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btn_use_coupon).apply {
            visibility = View.VISIBLE
            text = resources.getString(R.string.coupon_use_coupon_new)
        }

        // Either flag equal to 2 selects the discount display; anything else is shown as a fixed
        // amount with an optional threshold.
        if (item.couponCalculateType == 2 ||
                item.couponType == 2) {
            setDiscountCoupon(item.maxDiscountAmount,item.discount)
        } else {
            setAmountCoupon(item.couponThreshold, item.amount)
        }
        setPlatformStatus(item.usePort)
    }

    /**
     * Swaps the amount area for the logo from item.logo, loaded with Glide. When activityType is
     * -99 it shows a recharge button and a text built from couponCode; otherwise it hides the
     * button and shows activityPrompt.
     */
    @SuppressLint("SetTextI18n")
    private fun setThirdCouponInfo(item: CouponItem) {
        findViewById<RelativeLayout>(R.id.layout_express).visibility = View.GONE
        findViewById<ImageView>(R.id.img_business_progress).visibility = View.VISIBLE
        Glide.with(context).load(item.logo).dontAnimate().fitCenter().into(findViewById<ImageView>(R.id.img_business_progress))
        if (item.activityType == -99) {
            findViewById<TextView>(R.id.btn_use_coupon).apply {
                visibility = View.VISIBLE
                text = resources.getString(R.string.coupon_online_recharge)
            }
            findViewById<TextView>(R.id.desc_text_view).apply {
                visibility = View.VISIBLE
                text = resources.getString(R.string.coupon_recharge_with_coupon, item.couponCode)
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space, and setState later leaves it
            // INVISIBLE for usable items.
            findViewById<TextView>(R.id.btn_use_coupon).apply {
                visibility = View.INVISIBLE
                text = null
            }
            findViewById<TextView>(R.id.desc_text_view).run {
                visibility = View.VISIBLE
                text = item.activityPrompt
            }
        }

        // Clears any platform icon left on the title by an earlier bind, since this path never
        // calls setPlatformStatus.
        findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
    }

    /**
     * Loads a remote bitmap and puts it at the right end of the title.
     */
    private fun initCouonItemIcon(url: String) {
        // Captured so a late callback can tell whether this view has since been bound to another
        // coupon.
        val boundItem = item
        Glide.with(context).load(url).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: GlideAnimation<in Bitmap>?) {
                // Compared by identity: if setupData changed the item while loading, the bitmap is
                // dropped and does not overwrite the new coupon's icon.
                if (boundItem !== item) return
                try {
                    val drawable: Drawable? = BitmapDrawable(context.resources, resource)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, drawable, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * Shows a fixed free-drive label in the amount slot, hides the decimal, unit and description,
     * and keeps the platform icon.
     */
    private fun setFreeOrderCouponInfo(couponItem: CouponItem?) {
        couponItem?.let {
            findViewById<RelativeLayout>(R.id.layout_express).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_business_progress).visibility = View.GONE
            findViewById<TextView>(R.id.desc_text_view).visibility = View.GONE
            findViewById<TextView>(R.id.tv_amount_decimal).visibility = View.GONE
            // Cleared here because earlier binds may have left a currency or discount unit.
            findViewById<TextView>(R.id.tv_unit).text = ""
            findViewById<TextView>(R.id.btn_use_coupon).apply {
                visibility = View.VISIBLE
                text = resources.getString(R.string.coupon_use_coupon_new)
            }
            findViewById<TextView>(R.id.tv_amount).text = resources.getString(R.string.coupon_free_drive)
            findViewById<TextView>(R.id.tv_amount).textSize = 22f
            setPlatformStatus(couponItem.usePort)
        }
    }

    /**
     * usePort 1 uses a bundled drawable, while 2 and 3 load remote icons through
     * initCouonItemIcon. Other values leave the title's drawables as they are.
     */
    private fun setPlatformStatus(usePort: Int) {
        when (usePort) {
            1 -> {
                val drawableRight: Drawable? = ContextCompat.getDrawable(context, R.drawable.icon_coupon_app_port)
                drawableRight?.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, drawableRight, null)
            }
            2 -> {
                initCouonItemIcon("https://static.example/icon_coupon_ali_port_userbundle.png")
            }
            3 -> {
                initCouonItemIcon("https://static.example/icon_coupon_wechat_port_userbundle.png")
            }
        }
    }

    /**
     * Shows the threshold line only for a positive threshold. A null amount leaves the earlier
     * amount text unchanged.
     */
    private fun setAmountCoupon(couponThreshold: BigDecimal?, amount: BigDecimal?) {
        if (couponThreshold != null && couponThreshold > BigDecimal.ZERO) {
            findViewById<TextView>(R.id.desc_text_view).apply {
                visibility = View.VISIBLE
                text = resources.getString(R.string.coupon_threshold_desc, couponThreshold)
            }
        } else {
            findViewById<TextView>(R.id.desc_text_view).apply {
                visibility = View.GONE
            }
        }
        if (amount != null) {
            // toPlainString avoids exponent notation, so the length checks in setAmount see real
            // digits, for example 1E+3 becomes "1000".
            val amountStr = amount.toPlainString()
            setAmount(amountStr)
        }

    }

    /**
     * Splits on the first dot: "8.5" gives "8" in the large field and ".5" in the decimal field,
     * while "8" gives "8" and an empty decimal.
     */
    private fun setDiscount(discount: String) {
        if (discount.contains(".")) {
            // dropLastWhile removes empty pieces from the end of the split result.
            val str = discount.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
            findViewById<TextView>(R.id.tv_amount).text = str[0]
            findViewById<TextView>(R.id.tv_amount_decimal).text = ".${str[1]}"
        } else {
            findViewById<TextView>(R.id.tv_amount).text = discount
            findViewById<TextView>(R.id.tv_amount_decimal).text = ""
        }
        findViewById<TextView>(R.id.tv_unit).text = resources.getString(R.string.coupon_discount)
        // Shifts the unit up by 1.5dp, converted to pixels, to line it up with the large number.
        findViewById<TextView>(R.id.tv_unit).translationY = DensityUtils.dp2px(context, -1.5f).toFloat()
    }

    /**
     * Shows the "up to" line only when maxDiscountAmount is positive. A null discount leaves the
     * earlier value text unchanged.
     */
    private fun setDiscountCoupon(maxDiscountAmount: BigDecimal?, discount: BigDecimal?) {
        if (maxDiscountAmount != null && maxDiscountAmount > BigDecimal.ZERO) {
            findViewById<TextView>(R.id.desc_text_view).apply {
                visibility = View.VISIBLE
                text = resources.getString(R.string.coupon_up_to_discount, maxDiscountAmount)
            }
        } else {
            findViewById<TextView>(R.id.desc_text_view).visibility = View.GONE
        }
        if (discount != null) {
            val discountStr = discount.toPlainString()
            setDiscount(discountStr)
        }
    }

    /**
     * Picks the text size from the length of the amount string and shows at most one decimal
     * digit.
     */
    private fun setAmount(amount: String) {
        findViewById<TextView>(R.id.tv_amount).typeface = TypefaceUtils.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        if (amount.contains(".")) {
            val str = amount.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
            Logger2.debug("Coupon", "amount.length:${amount.length}  amount[0].lenght:${amount[0]}")

            // The length minus the dot counts digits. "12.50" has 4, so it gets size 28 with "12"
            // and ".5". "123.45" has 5 and falls to the last branch: size 22 with ".4".
            if (amount.length - 1 <= 4) {
                findViewById<TextView>(R.id.tv_amount).textSize = 28f
                findViewById<TextView>(R.id.tv_amount).text = str[0]
                findViewById<TextView>(R.id.tv_amount_decimal).text = ".${str[1][0]}"
            } else if (amount.length - 1 > 5) {
                findViewById<TextView>(R.id.tv_amount).textSize = 22f
                findViewById<TextView>(R.id.tv_amount).text = str[0]
                findViewById<TextView>(R.id.tv_amount_decimal).text = ""
            } else {
                findViewById<TextView>(R.id.tv_amount).textSize = 22f
                findViewById<TextView>(R.id.tv_amount).text = str[0]
                findViewById<TextView>(R.id.tv_amount_decimal).text = ".${str[1][0]}"
            }
        } else {
            // A whole amount of up to four characters, such as "100", uses 28; "12345" uses 22.
            if (amount.length <= 4) {
                findViewById<TextView>(R.id.tv_amount).textSize = 28f
            } else {
                findViewById<TextView>(R.id.tv_amount).textSize = 22f

            }
            findViewById<TextView>(R.id.tv_amount).text = amount
            findViewById<TextView>(R.id.tv_amount_decimal).text = ""
        }
        // Every amount path ends with the currency unit, which replaces any discount unit left
        // over.
        findViewById<TextView>(R.id.tv_unit).text = resources.getString((R.string.coupon_rmb))
        findViewById<TextView>(R.id.tv_unit).translationY = DensityUtils.dp2px(context, -1.5f).toFloat()
    }


    /**
     * When there is a notice, shows it in warning style with padding and a background; otherwise
     * shows a plain date range. Each branch resets colour, padding, size and background, so
     * nothing is left over from an earlier bind.
     */
    private fun setStartTimeAndEndTime(textView: TextView, expireNotifyWords: String?, startTime: String?, endTime: String?) {
        if (!expireNotifyWords.isNullOrEmpty()) {
            val padding = DensityUtils.dp2px(textView.context, 4f)
            textView.apply {
                setTextColor(ContextCompat.getColor(context, R.color.template_error))
                setPadding(padding, 0, padding, padding / 2)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())
                background = ContextCompat.getDrawable(context, R.drawable.bg_coupon_warn)
                text = expireNotifyWords
            }
        } else {
            textView.apply {
                setTextColor(ContextCompat.getColor(context, R.color.template_gray_1))
                setPadding(0, 0, 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
                background = null
            }
            // Dashes in both dates become dots, and an empty start date is passed as an empty
            // string.
            textView.text = textView.context.resources.getString(
                    R.string.coupon_start_time_and_end_time,
                    if (TextUtils.isEmpty(startTime)) "" else startTime?.replace("-", "."),
                    endTime?.replace("-", "."))
           // Measured now with the paint whose size was just set, then compared after layout, when
           // the real width is known.
           val desiredWidth = Layout.getDesiredWidth(textView.text.toString(), textView.paint)
            // If the text is wider than the laid-out line, it is replaced by the coupon_valid_time
            // format with the same dates. If there is no layout yet, the range text stays.
            textView.post {
                if (textView.layout != null) {
                    if (desiredWidth > textView.layout.width) {
                        textView.text = textView.context.resources.getString(
                                R.string.coupon_valid_time,
                                if (TextUtils.isEmpty(startTime)) "" else startTime?.replace("-", "."),
                                endTime?.replace("-", "."))
                    }
                }
            }
        }
    }

    /**
     * In-date coupons show their description, collapsed unless the item's expand flag is true.
     * Out-of-date or unparseable dates replace it with the invalid text.
     */
    private fun setDesc(textView: ExpandableTextView, content: String?, startTime: String?, endTime: String?) {
        if (isInDate(startTime, endTime)) {
            textView.apply {
                // Key 0 with position 0 passes the collapsed state for this single item to
                // ExpandableTextView.
                setText(content, SparseBooleanArray().apply { put(0, item?.expand != true) }, 0)
            }
        } else {
            textView.apply {
                setText(resources.getString(R.string.coupon_invalided))
            }
        }
    }

    /**
     * Unusable coupons are shown at half opacity and lose the use button.
     */
    private fun setState(isUsable: Boolean) {
        if (isUsable) {
            findViewById<LinearLayout>(R.id.content_layout).alpha = 1F
            val useButton = findViewById<TextView>(R.id.btn_use_coupon)
            if (useButton.visibility != View.INVISIBLE) useButton.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.content_layout).alpha = 0.5F
            findViewById<TextView>(R.id.btn_use_coupon).visibility = View.GONE
        }
    }

    /**
     * Stays -1 until setupData runs. Trackers get it plus one, and a null index passes null.
     */
    private var businessIndex: Int? = -1
    /**
     * Stores all three values before refreshData, which reads them.
     */
    fun setupData(couponItem: CouponItem, couponTabItem: CouponTabItem, businessIndex: Int?) {
        this.item = couponItem
        this.couponTab = couponTabItem
        this.businessIndex = businessIndex
        refreshData()
    }

    /**
     * Does nothing when item is null, including sending no tracking event.
     */
    private fun onClick(action: String, item: CouponItem?) {
        item?.apply {
            // The tab name defaults to an empty string, and the item's business info, when
            // present, is merged over it.
            val map = hashMapOf("tabname" to (couponTab?.couponTabName ?: ""))
            val mapinfo = this.getBusinessInfo()
            mapinfo?.let { map.putAll(mapinfo) }
            var className = action
            // Code-copy coupons copy couponCode and show a toast only if the copy reports success.
            // The event name changes to the copy-code action either way.
            if (couponTab?.couponTabCode == 2 || propertyType == 5) {
                if (AppSettingsHelper.copyText(context, couponCode)) {
                    HMUIToast.toast(context, context.resources.getString(R.string.coupon_copy_success))
                }
                className = "market_wallet_couponlist_copycode"
            } else {
                // usePort 2 and 3 only show a hint toast. Other values open targetUrl through
                // UrlRouter when it is not null.
                when (usePort) {
                    2 -> {
                        HMUIToast.toast(context, context.resources.getString(R.string.coupon_hint_alipay))
                    }
                    3 -> {
                        HMUIToast.toast(context, context.resources.getString(R.string.coupon_hint_wechat))
                    }
                    else -> {
                        targetUrl?.let { UrlRouter.from(context).url(it).start() }
                    }
                }
            }
            // Sent once per click with the final event name and the merged map, whichever branch
            // ran.
            EventTracker2.track("market", "market_wallet_couponlist",className, map)
        }
    }
}
