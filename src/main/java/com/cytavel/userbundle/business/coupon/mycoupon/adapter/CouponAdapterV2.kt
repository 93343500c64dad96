/*
 * Renders coupon rows in a list through BaseQuickAdapter. convert hands each CouponItem to
 * bindItem, which picks one of three layouts (free-order, activity/code, or amount/discount).
 * bindItem then fills the validity line, the expandable description, the click listeners, the
 * usable state and an exposure event. Row views are recycled, so each binder sets every
 * visibility, text and style it owns, and the item is stored as the view's tag so late Glide
 * callbacks can tell whether the row still shows the same coupon. Taps go to handleCouponClick,
 * which copies a code, shows a toast or opens the coupon's target URL, then reports analytics; the
 * arrow tap flips the item's expand flag and rebinds the row.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.util.TypedValue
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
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
import com.cytavel.userbundle.business.coupon.mycoupon.view.ExpandableTextView
import com.cytavel.userbundle.utils.EventTracker2
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Each instance serves one tab: couponTabItem's code and name steer the layout choice, the
 * copy-code click path and every analytics payload sent from this adapter.
 */
class CouponAdapterV2 constructor(
        val context: Context,
        private var couponTabItem: CouponTabItem,
        private val parentIndex: Int
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hmu_layout_item_mycoupons_v2) {


    /**
     * Puts a payment-channel icon at the right end of the row title according to usePort: 1 uses a
     * bundled drawable set at once, while 2 and 3 fetch a bitmap with Glide. Any other value sets
     * nothing here. setCompoundDrawables needs explicit bounds, so each drawable is bounded to its
     * own minimum size.
     */
    private fun loadIcon(view: View, usePort: Int) {

        var icon: Drawable? = null
        // Captures the item bindItem stored as the tag just before this call; the async callbacks
        // below compare against it by identity.
        val boundTag = view.tag

        when (usePort) {
            1
            -> {
                icon = ContextCompat.getDrawable(view.context, R.drawable.ic_coupon_bike)
                icon?.setBounds(
                        Rect(
                                0,
                                0,
                                icon!!.minimumWidth,
                                icon!!.minimumHeight
                        )
                )
                view.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, icon, null)
            }
            2//支付宝
            -> {
                Glide.with(context).load("https://cdn.example/icon_coupon_ali_port_userbundle.png").asBitmap().into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, animation: GlideAnimation<in Bitmap>?) {
                        // The view may be recycled for another coupon before the bitmap arrives;
                        // the identity check drops a result that belongs to the earlier item, so
                        // the wrong channel icon is never shown.
                        if (view.tag !== boundTag) return
                        try {
                            icon = BitmapDrawable(context.resources, bitmap)
                            icon?.setBounds(
                                    Rect(
                                            0,
                                            0,
                                            icon!!.minimumWidth,
                                            icon!!.minimumHeight
                                    )
                            )
                            view.findViewById<TextView>(R.id.title)
                                    .setCompoundDrawables(null, null, icon, null)
                        } catch (e: Exception) {
                            // A failure while building the drawable is printed, and the title
                            // keeps whatever drawables it already had.
                            e.printStackTrace()
                        }
                    }
                })
            }
            3//微信
            -> {
                Glide.with(context).load("https://cdn.example/icon_coupon_wechat_port_userbundle.png").asBitmap().into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, animation: GlideAnimation<in Bitmap>?) {
                        if (view.tag !== boundTag) return
                        try {
                            icon = BitmapDrawable(context.resources, bitmap)
                            icon?.setBounds(
                                    Rect(
                                            0,
                                            0,
                                            icon!!.minimumWidth,
                                            icon!!.minimumHeight
                                    )
                            )
                            view.findViewById<TextView>(R.id.title)
                                    .setCompoundDrawables(null, null, icon, null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }

        }

    }

    /**
     * The adapter's data list is typed Any, so every entry must be a CouponItem or null; any other
     * type makes this cast throw.
     */
    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindItem(helper, item as CouponItem?)
    }

    /**
     * 绑定条目
     *
     * @param helper
     * @param item
     */
    protected fun bindItem(helper: BaseViewHolder?, item: CouponItem?) {
        // A null item still binds: the title and dates get null values, the layout branches and
        // the usable state are skipped, and the tag becomes null.
        if (helper == null) return
        val itemView = helper.itemView ?: return
        // Set before any binder runs so loadIcon's Glide callbacks can compare against the item
        // currently bound to this view.
        itemView.tag = item

        bindCornerName(itemView, item?.cornerName)

        // name wins over couponName unless name is null or empty.
        val couponName = if (item?.name.isNullOrEmpty()) item?.couponName else item?.name
        itemView.findViewById<TextView>(R.id.title).text = couponName

        // startTime and validDate take precedence over startDate and endDate when non-empty; the
        // chosen pair feeds both the validity line and the date-range test in bindDesc.
        var startDate = if (item?.startTime.isNullOrEmpty()) item?.startDate else item?.startTime
        var endDate = if (item?.validDate.isNullOrEmpty()) item?.endDate else item?.validDate

        //免单券
        if (item?.isFreeOrderCoupon == true) {
            // Branch order matters: the free-order flag is checked first, so a free-order coupon
            // in tab code 2 still gets the free-order layout. Tab code 2 or propertyType 5 selects
            // the logo-and-code layout, and the same test in handleCouponClick makes a tap copy
            // the code.
            bindFreeOrder(itemView, item)
        }
        else if (couponTabItem.couponTabCode == 2 || item?.propertyType == 5) {
            item?.let {
                bindActivity(itemView, it)
            }
        } else {//其他
            item?.let {
                //正常优免券
                bindNormalCoupon(itemView, it)
            }
        }

        /**
         * 有效期
         */
        val validityTV = itemView.findViewById<TextView>(R.id.validityDate)
        // Uses the same start and end strings chosen above, so the shown range and the
        // description's date check always agree.
        bindValidity(
                validityTV, item?.expireNotifyWords,
                startDate, endDate
        )

        //绑定描述
        itemView.findViewById<ExpandableTextView>(R.id.expandableText).setIsNewFlag(PlatformCouponTracker.isAbTestVersion(context))
        //绑定描述
        bindDesc(itemView.findViewById<ExpandableTextView>(R.id.expandableText), helper.adapterPosition, item?.desc, startDate, endDate, item?.expand ?: false)


        //绑定事件
        val layout = itemView.findViewById<FrameLayout>(R.id.layout_special)
        // Listeners are reassigned on every bind and capture this bind's item, so a recycled view
        // always reports the coupon it currently shows.
        layout.setOnClickListener { view ->

            onCouponItemClick(this, item, view)
        }

        itemView.findViewById<TextView>(R.id.tv_activity_btn)
                .setOnClickListener { view ->
                    onUseCouponClick(this, item, view)
                }

        // The arrow tap toggles expand and rebinds this row; bindDesc then reads the new flag.
        itemView.findViewById<FrameLayout>(R.id.flArrow).setOnClickListener { view ->
            onExpandClick(item, this, helper, view)
        }

        if (item != null) {
            // Must run after the layout binders, because it adjusts the button visibility they
            // just set.
            applyUsableState(itemView, item.isUsable)
        }


        //ubt控件曝光埋点
        val exposeEvent = ExposeEvent("platform", "APP_platformcoupon", "coupon_SKU", "coupon_SKU", 1)
        // Exposure is tracked on every bind, so a rebind after an expand tap or a scroll sends
        // another event for the same row; content_rank is the adapter position at bind time.
        exposeEvent.putBusinessInfo("tab_name", couponTabItem.couponTabName)
        exposeEvent.putBusinessInfo("content_rank", helper.adapterPosition.toString())
        exposeEvent.putBusinessInfo("coupon_batch", item?.guid)
        exposeEvent.putBusinessInfo("coupon_name", item?.couponNameSafely)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * Runs the shared click handling with the row-click event key, then sends one of two tracker
     * calls depending on isAbTestVersion: the new call passes the business name, the old one
     * passes the tab name.
     */
    private fun onCouponItemClick(
            adapter: CouponAdapterV2,
            item: CouponItem?,
            view: View
    ) {
        adapter.handleCouponClick("market_wallet_couponlist_coupon", item)
        val version = PlatformCouponTracker.isAbTestVersion(adapter.context)

        if (version) {
            PlatformCouponTracker.trackAllTabClick(
                    item?._indexView,
                    null,
                    item?.businessName,
                    null
            )
        } else {
            PlatformCouponTracker.trackBusinessTabClickOld(
                    item?._indexView,
                    adapter.couponTabItem.couponTabName
            )
        }
    }

    /**
     * Flips the item's expand flag and asks the adapter to rebind that position, so the
     * description is redrawn from the flag by bindDesc rather than toggled in place.
     */
    private fun onExpandClick(
            item: CouponItem?,
            adapter: CouponAdapterV2,
            helper: BaseViewHolder,
            view: View
    ) {
        // The flag lives on the CouponItem itself, so the expanded state survives scrolling and
        // view recycling.
        item?.expand = !item!!.expand
        adapter.notifyItemChanged(helper.adapterPosition)
    }

    /**
     * Same flow as the row click, but with the use-button event key and the use-specific tracker
     * calls.
     */
    private fun onUseCouponClick(
            adapter: CouponAdapterV2,
            item: CouponItem?,
            view: View
    ) {
        adapter.handleCouponClick("market_wallet_couponlist_usecoupin", item)

        val version = PlatformCouponTracker.isAbTestVersion(adapter.context)
        if (version) {
            PlatformCouponTracker.trackAllUseNew(
                    item?._indexView,
                    null,
                    item?.businessName,
                    null
            )
        } else {
            PlatformCouponTracker.trackAllTabCouponClickOld(
                    item?._indexView,
                    adapter.couponTabItem.couponTabName
            )
        }
    }


    /**
     * 绑定左侧字和右侧字
     *
     * @param itemView
     * @param item1
     */
    private fun bindActivity(itemView: View, item1: CouponItem) {
        // The logo replaces the amount block. Title icons are cleared at the end because this
        // layout never calls loadIcon, and a recycled title may still carry an icon.
        itemView.findViewById<RelativeLayout>(R.id.rl_coupon_amount).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.VISIBLE


        Glide.with(itemView.context).load(item1.logo).dontAnimate().fitCenter().into(itemView.findViewById<ImageView>(R.id.iv_coupon_logo))


        // activityType -99 shows a copy button and the coupon code. Any other value makes the
        // button INVISIBLE, so it keeps its space but has no text, and the amount line shows the
        // activity prompt.
        if (item1.activityType == -99) {
            val tv_activity_btn = itemView.findViewById<TextView>(R.id.tv_activity_btn)
            tv_activity_btn.visibility = View.VISIBLE
            tv_activity_btn.text =
                    tv_activity_btn.context.resources.getString(R.string.hmu_coupon_tip_activity_copy)

            val tv_activity_amount = itemView.findViewById<TextView>(R.id.tv_activity_amount)
            tv_activity_amount.visibility = View.VISIBLE
            tv_activity_amount.text =
                    tv_activity_amount.context.resources.getString(R.string.hmu_coupon_tip_activity_code, item1.couponCode)
        } else {
            val tv_activity_btn = itemView.findViewById<TextView>(R.id.tv_activity_btn)
            tv_activity_btn.visibility = View.INVISIBLE
            tv_activity_btn.text = null
            val tv_activity_amount = itemView.findViewById<TextView>(R.id.tv_activity_amount)
            tv_activity_amount.visibility = View.VISIBLE
            tv_activity_amount.text = item1.activityPrompt
        }
        itemView.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
    }

    /**
     * Restores the amount block hidden by the activity layout and labels the button as use.
     * couponCalculateType 2 or couponType 2 shows a discount with a maximum-deduction note;
     * anything else shows the face value with its threshold.
     */
    private fun bindNormalCoupon(itemView: View, item1: CouponItem) {

        itemView.findViewById<RelativeLayout>(R.id.rl_coupon_amount).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_coupon_denomination_free).visibility = View.VISIBLE

        val activity_btn = itemView.findViewById<TextView>(R.id.tv_activity_btn)
        activity_btn.visibility = View.VISIBLE
        activity_btn.text = activity_btn.context.resources.getString(R.string.hmu_mycoupons_btn_use)

        if (item1.couponCalculateType == 2 || item1.couponType == 2) {
            bindMaxDiscount(itemView, item1.maxDiscountAmount, item1.discount)
        } else {
            bindAmount(itemView, item1.couponThreshold, item1.amount)
        }

        loadIcon(itemView, item1.usePort)

    }


    /**
     * Shared by row and button taps. params starts with the tab name (an empty string if null).
     * Tab code 2 or propertyType 5 copies couponCode, shows a toast only if the copy succeeds and
     * always tracks the fixed copycode key. Otherwise usePort 2 or 3 only shows a channel toast,
     * and any other port opens targetUrl when it is non-null. Each path with a non-null item ends
     * with a UBT click event; a null item does nothing.
     */
    private fun handleCouponClick(eventKey: String, item: CouponItem?) {
        item?.run {

            val params = hashMapOf("tabname" to (couponTabItem.couponTabName
                    ?: ""))

            // Called on the receiver item inside run; a null result leaves params holding only the
            // tab name.
            val businessInfo = getBusinessInfo()

            businessInfo?.run {
                params.putAll(businessInfo)
            }

            if (couponTabItem.couponTabCode == 2 || propertyType == 5) {

                if (AppSettingsHelper.copyText(context, couponCode)) {
                    HMUIToast.toast(
                            context,
                            context.resources.getString(R.string.hmu_coupon_copy_success)
                    )
                }

                EventTracker2.track(
                        "market",
                        "market_wallet_couponlist",
                        "market_wallet_couponlist_copycode",
                        params
                )

            } else {
                when (usePort) {
                    //支付宝
                    2 -> {
                        HMUIToast.toast(
                                context,
                                context.getString(R.string.hmu_coupon_activity_card_can_use)
                        )
                        EventTracker2.track(
                                "market",
                                "market_wallet_couponlist",
                                eventKey,
                                params
                        )
                    }
                    //微信
                    3 -> {
                        HMUIToast.toast(
                                context,
                                context.getString(R.string.hmu_coupon_amount_buy_save_wechat_card)
                        )
                        EventTracker2.track(
                                "market",
                                "market_wallet_couponlist",
                                eventKey,
                                params
                        )
                    }

                    else -> {
                        targetUrl?.let {
                            UrlRouter.with(context).setUrl(it).start()
                        }
                        EventTracker2.track(
                                "market",
                                "market_wallet_couponlist",
                                eventKey,
                                params
                        )
                    }
                }
            }
            //ubt 埋点
            val eventButton = ClickButtonEvent("platform", "APP_platformcoupon", "coupon_SKU")
            eventButton.putBusinessInfo("coupon_batch", item.guid)
            eventButton.putBusinessInfo("coupon_name", item.couponNameSafely)
            UbtTracker.getInstance().track(eventButton)
        }
    }

    /**
     * 免单券
     */
    private fun bindFreeOrder(itemView: View, item: CouponItem) {
        // Shows the amount block but replaces the figure with the free label at 22sp. It clears
        // the unit and fraction views and hides the threshold line, so nothing from a coupon bound
        // earlier to this view stays visible.
        itemView.findViewById<RelativeLayout>(R.id.rl_coupon_amount).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_coupon_logo).visibility = View.GONE
        //门槛
        itemView.findViewById<TextView>(R.id.tv_activity_amount).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_coupon_denomination_free).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_coupon_amount_unit).text = ""

        val freeOrderUseDesc = itemView.findViewById<TextView>(R.id.tv_activity_btn)
        freeOrderUseDesc.visibility = View.VISIBLE
        freeOrderUseDesc.text =
                freeOrderUseDesc.context.resources.getString(R.string.hmu_mycoupons_btn_use)

        val couponDenomination = itemView.findViewById<TextView>(R.id.tv_coupon_denomination)
        couponDenomination.text =
                couponDenomination.context.resources.getString(R.string.product_free)
        itemView.findViewById<TextView>(R.id.tv_coupon_denomination).setTextSize(22f)

        // The channel icon is loaded the same way as for normal coupons.
        loadIcon(itemView, item.usePort)
    }



    /**
     * 面额 backgroupValue[0]  .backgroupValue[1][0]
     *
     * @param itemView
     */
    private fun bindDiscountText(itemView: View, amount: String) {
        // Called by bindAmount with the face value; sizes the integer part by string length. With
        // a dot: length up to 5 gives 28sp and one fraction digit, so "12.50" shows "12" and ".5".
        // Length 6 gives 22sp and one digit, so "123.45" shows "123" and ".4". Length 7 or more
        // gives 22sp and no fraction, so "1234.56" shows "1234". Without a dot, up to 4 characters
        // is 28sp, and longer is 22sp.
        itemView.findViewById<TextView>(R.id.tv_coupon_denomination).typeface =
                                            TypefaceUtils.getTypeface(context, TypefacesType.DIN_ALTERNATE)

        if (amount.contains(".")) {
            // toPlainString never ends in a dot, so a dotted value always yields a non-empty
            // fraction and index 1 exists.
            val backgroupValue = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()
            Logger2.log(
                    "Coupon",
                    "amount.length:" + amount.length + "  amount[0].lenght:" + amount[0]
            )
            when {
                amount.length - 1 <= 4 -> {
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination)
                            .setTextSize(28f)
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination)
                            .text = backgroupValue[0]
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination_free).text =
                            ".${backgroupValue[1][0]}"
                }
                amount.length - 1 > 5 -> {
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination)
                            .setTextSize(22f)
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination)
                            .text = backgroupValue[0]
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination_free).text = ""
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination)
                            .setTextSize(22f)
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination)
                            .text = backgroupValue[0]
                    itemView.findViewById<TextView>(R.id.tv_coupon_denomination_free).text =
                            ".${backgroupValue[1][0]}"
                }
            }

        } else {
            if (amount.length <= 4) {
                itemView.findViewById<TextView>(R.id.tv_coupon_denomination).setTextSize(28f)
            } else {
                itemView.findViewById<TextView>(R.id.tv_coupon_denomination).setTextSize(22f)
            }
            itemView.findViewById<TextView>(R.id.tv_coupon_denomination).text = amount
            itemView.findViewById<TextView>(R.id.tv_coupon_denomination_free).text = ""
        }

        itemView.findViewById<TextView>(R.id.tv_coupon_amount_unit)
                .text = itemView.context.resources.getString(R.string.hmu_coupon_discount_unit)

        // Lifts the unit by 1.5dp; translationY is a view property, so it is set on every bind
        // rather than left to the layout.
        itemView.findViewById<TextView>(R.id.tv_coupon_amount_unit)
                .translationY = DensityUtils.dp2px(context, -1.5f).toFloat()
    }

    /**
     * 绑定折扣力度
     *
     * @param maxDiscountAmount 折扣券最大抵扣
     * @param discoumsg  折扣
     */
    private fun bindMaxDiscount(itemView: View, maxDiscountAmount: BigDecimal?, discoumsg: BigDecimal?) {

        // The maximum-deduction note appears only for a positive amount; zero, a negative value or
        // null hides it. A null discount leaves the figure views as the previous bind left them.
        if (maxDiscountAmount != null && maxDiscountAmount.compareTo(BigDecimal.ZERO) > 0) {
            itemView.findViewById<TextView>(R.id.tv_activity_amount).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_activity_amount).text =
                    itemView.context.resources.getString(
                            R.string.hmu_coupon_tip_discount_msg,
                            maxDiscountAmount
                    )
        } else {
            itemView.findViewById<TextView>(R.id.tv_activity_amount).visibility = View.GONE

        }

        if (null != discoumsg) {
            val amount = discoumsg.toPlainString()
            // Routed through bindThresholdText, which shows the whole fraction instead of one
            // digit, so a discount of 8.5 shows "8" and ".5", and which does not change the text
            // size.
            bindThresholdText(itemView, amount)
        }
    }

    /**
     * 绑定金额和面额
     *
     * @param itemView
     * @param thresholdValue 门槛
     * @param backValue 面额
     */
    private fun bindAmount(itemView: View, thresholdValue: BigDecimal?, backValue: BigDecimal?) {
        // Kotlin's > on BigDecimal uses compareTo, so 0.00 counts as zero and hides the threshold
        // line.
        if (thresholdValue != null && thresholdValue > BigDecimal.ZERO) {
            itemView.findViewById<TextView>(R.id.tv_activity_amount)
                    .visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_activity_amount)
                    .text = itemView.context.resources.getString(
                    R.string.hmu_coupon_amount_use,
                    thresholdValue
            )
        } else {
            itemView.findViewById<TextView>(R.id.tv_activity_amount)
                    .visibility = View.GONE
        }

        if (null != backValue) {
            val amount = backValue.toPlainString()
            bindDiscountText(itemView, amount)
        }
    }

    /**
     * Writes the integer part and the full fractional part, so "12.345" shows "12" and ".345". It
     * sets the amount-unit label with the same 1.5dp lift as bindDiscountText.
     */
    private fun bindThresholdText(itemView: View, backgroupValue: String) {
        if (backgroupValue.contains(".")) {
            val amount = backgroupValue.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                                                        .toTypedArray()
            itemView.findViewById<TextView>(R.id.tv_coupon_denomination)
                    .text = amount[0]
            itemView.findViewById<TextView>(R.id.tv_coupon_denomination_free)
                    .text = ".${amount[1]}"
        } else {
            itemView.findViewById<TextView>(R.id.tv_coupon_denomination).text = backgroupValue
            itemView.findViewById<TextView>(R.id.tv_coupon_denomination_free).text = ""
        }
        itemView.findViewById<TextView>(R.id.tv_coupon_amount_unit)
                .text = itemView.context.resources.getString(R.string.hmu_coupon_amount_unit)

        itemView.findViewById<TextView>(R.id.tv_coupon_amount_unit)
                .translationY = DensityUtils.dp2px(context, -1.5f).toFloat()
    }

    /**
     * 绑定有效期
     */
    private fun bindValidity(
            validityTV: TextView, expireNotifyWords: String?,
            startDate: String?, endDate: String?
    ) {
        // There are two styles. Without notify words, the line is plain tertiary text showing the
        // date range with dashes turned into dots, and an empty start date leaves only the end.
        // With notify words, it becomes a primary-colored badge showing those words. Each branch
        // resets color, padding, size and background, since the recycled view keeps whichever
        // style the last bind set.
        if (expireNotifyWords.isNullOrEmpty()) {
            validityTV.setTextColor(ContextCompat.getColor(validityTV.context, R.color.textTertiary))
            validityTV.setPadding(0, 0, 0, 0)
            validityTV.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    validityTV.resources.getDimensionPixelSize(R.dimen.text_size_small).toFloat()
            )
            validityTV.background = null

            validityTV.text =
                    validityTV.resources.getString(
                            R.string.hmu_mycoupons_valid_time,
                            if (TextUtils.isEmpty(startDate)) "" else startDate?.replace("-", "."),
                            endDate?.replace("-", ".")
                    )

            val validityText = validityTV.text.toString()
            // Measures the unwrapped text width now; the comparison with the view's laid-out width
            // has to wait for the post below.
            val ads = Layout.getDesiredWidth(
                    validityText,
                    validityTV.paint
            )
            validityTV.post {
                // If the row was rebound before the runnable ran, its text differs and the check
                // is skipped, so another coupon's text is not overwritten.
                if (validityTV.text.toString() == validityText) {
                    refreshValidity(validityTV, ads, startDate, endDate)
                }
            }

        } else {
            val paddingHorizontal = DensityUtils.dp2px(validityTV.context, 4f)
            // Bottom padding is half the horizontal padding by integer division, so 9px horizontal
            // gives 4px.
            val paddingVertical = paddingHorizontal / 2

            validityTV.setTextColor(
                    ContextCompat.getColor(
                            validityTV.context,
                            R.color.primary
                    )
            )
            validityTV.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingVertical)
            validityTV.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    validityTV.resources.getDimensionPixelSize(R.dimen.text_size_smaller)
                            .toFloat()
            )
            validityTV.background =
                    ContextCompat.getDrawable(
                            validityTV.context, R.drawable.hmu_shape_btn_validity_time_bg
                    )
            validityTV.text = expireNotifyWords

        }

    }

    private fun bindCornerName(itemView: View, cornerName: String?) {
        // Only null hides the corner; an empty string still shows the corner badge with no text.
        if (cornerName != null) {
            itemView.findViewById<RelativeLayout>(R.id.rl_coupon_corner).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_coupon_corner).text = cornerName
        } else {
            itemView.findViewById<RelativeLayout>(R.id.rl_coupon_corner).visibility = View.GONE
        }
    }

    private fun bindDesc(itemView: ExpandableTextView, position: Int, desc: String?, s: String?, e: String?, expand: Boolean) {

        // Outside the valid date range the description is replaced by the level_unused text. The
        // description is open when the arrow opened it.
        if (isInDateRange(s, e)) {
            // A fresh one-entry array maps this position to the inverse of item.expand, so the
            // expanded state is rebuilt from the item on every bind.
            itemView.setText(desc, SparseBooleanArray().apply { put(position, !expand) }, position)
        } else {
            itemView.text = itemView.context.resources.getString(R.string.level_unused)
        }

    }


    /**
     * Returns false when either date is null or fails to parse. Dates parse to local midnight; the
     * end is moved one day forward and compared exclusively, so the range closes at the following
     * midnight. Calendar.add handles month and year rollover.
     */
    private fun isInDateRange(startDate: String?, endDate: String?): Boolean {
        val curCal = Calendar.getInstance()
        val curTime = System.currentTimeMillis()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var effective = false
        if (startDate == null || endDate == null) return effective
        try {
            // DateFormat.parse(String) reads from the start and ignores trailing text, so values
            // that carry a time after the date still parse to that day.
            val startTime = dateFormat.parse(startDate)
            val endTime = dateFormat.parse(endDate)
            curCal.time = endTime
            //结束日期当天仍有效
            curCal.add(Calendar.DATE, 1)
            val endTimePlusOne = curCal.time
            effective = curTime >= startTime.time && curTime < endTimePlusOne.time
        } catch (pe: ParseException) {
            Logger2.e(pe.message)
        }
        return effective
    }

    /**
     * Unusable coupons get a half-transparent left block and no button. Usable ones get full
     * alpha, and a GONE button is made VISIBLE again, but an INVISIBLE button set by bindActivity
     * is left alone.
     */
    private fun applyUsableState(convertView: View, isAvailable: Boolean) {
        if (isAvailable) {
            convertView.findViewById<LinearLayout>(R.id.llLeft).alpha = 1.0f
            val activityBtn = convertView.findViewById<TextView>(R.id.tv_activity_btn)
            if (activityBtn.visibility != View.INVISIBLE) activityBtn.visibility = View.VISIBLE
        } else {
            convertView.findViewById<LinearLayout>(R.id.llLeft).alpha = 0.5f
            convertView.findViewById<TextView>(R.id.tv_activity_btn).visibility = View.GONE
        }

    }


    /**
     * Runs after layout via post. If the measured text width exceeds the laid-out width, the text
     * is replaced with the hmu_mycoupons_valid_time_old format of the same dates. A null layout
     * means the view has not been laid out, and nothing changes.
     */
    private fun refreshValidity(
            validityTV: TextView,
            ads: Float,
            startDate: String?,
            endDate: String?
    ) {
        if (validityTV.layout != null) {
            val maxWidth = validityTV.layout.width
            if (ads > maxWidth) {
                validityTV.text =
                        validityTV.context.resources.getString(
                                R.string.hmu_mycoupons_valid_time_old,
                                if (TextUtils.isEmpty(startDate)) "" else startDate?.replace("-", "."),
                                endDate?.replace("-", ".")
                        )

            }
        }
    }
}
