/*
 * Renders each AwardBean as one row of a coupon list. convert first puts the recycled row back
 * into a neutral state. It then applies the top or normal look and the go-to-use button, and picks
 * a layout from awardType: an ad image, an amount with a currency or unit sign, a discount, a
 * coupon with an intro, a fixed gift-card icon or a loaded icon. Sizes come from switchSize, which
 * scales values from a 375-unit design width to the real screen width in pixels. Taps on the use
 * button and on ad rows go to the listener given to setOnClickListener, along with the item's
 * index in list. Every bind is also reported through mTopInter.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.room.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.android.component.logger.core.loge
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.ui.view.ext.setVisible
import kotlinx.android.synthetic.main.fallredpacket_coupon_item.view.*

import java.math.BigDecimal

/**
 * list is handed to the base adapter as its data and is also searched with indexOf by the click
 * handlers, so both must stay the same list instance.
 */
class NewRedPacketListAdapter(
    var list: MutableList<AwardBean>,
    var autoSendPrize: Boolean? = false
) :
    BaseQuickAdapter<AwardBean, BaseViewHolder>(R.layout.fallredpacket_coupon_item, list) {

    /**
     * Stays null until setOnClickListener is called; until then taps on the use button and on ad
     * rows do nothing.
     */
    private var mOnItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    /**
     * Design-space width that switchSize maps onto the full screen width in pixels.
     */
    private var designWidth: Float = 375f
    fun setOnClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * Sizes come from the integer part. On a 1080 px wide screen, "12.5" splits into ["12","5"].
     * 12 is below 1000, so the integer part gets 23/375*1080 = 66 px. The dot and the "5" get
     * 14/375*1080 = 40 px through a second span.
     */
    private fun calcFontSize(view: TextView, amount: String, defaultSize: Float = 25f) {
        if (amount.contains(".")) {
            // dropLastWhile strips trailing empty pieces from the split, so ss holds only the
            // non-empty trailing segments.
            val ss = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var size: Float
            // A non-numeric integer part, such as an empty string before the dot, throws here. The
            // catch then falls back to defaultSize scaled by screen width.
            try {
                // size the font by the integer part of the amount
                size = when {
                    ss[0].toInt() < 1000 -> switchSize(23f, view.context)
                    ss[0].toInt() < 10000 -> switchSize(19f, view.context)
                    else -> switchSize(15f, view.context)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                size = switchSize(defaultSize, view.context)
            }

            val secondSize = switchSize(14f, view.context).toInt()
            val finalSize = size.toInt()
            val builder = SpannableStringBuilder(amount)
            val mainPart =
                AbsoluteSizeSpan(finalSize, false)
            builder.setSpan(mainPart, 0, ss[0].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val subpart =
                AbsoluteSizeSpan(secondSize, false)
            // The span runs from the dot to the end of the fraction; the +1 covers the dot itself.
            builder.setSpan(
                subpart,
                ss[0].length,
                ss[0].length + ss[1].length + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // In this branch the sizes live in the spans, so the view's own text size is left as
            // resetRegion set it.
            view.text = builder
        } else {
            var size: Float

            // Same thresholds as the decimal branch, applied to the whole string. "" (the empty
            // amount passed by setDisCount) fails toInt and gets the scaled defaultSize.
            try {
                size = when {
                    amount.toInt() < 1000 -> switchSize(23f, view.context)
                    amount.toInt() < 10000 -> switchSize(19f, view.context)
                    else -> switchSize(15f, view.context)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                size = switchSize(defaultSize, view.context)
            }
            view.text = amount
            // COMPLEX_UNIT_PX is needed because switchSize already returns pixels, not sp.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
    /**
     * Unit codes: 1 shows a "¥" prefix, 2 a "折" suffix, 3 a "个" suffix, and any other value shows
     * neither. Both views are set in every branch, so a recycled row never keeps the previous
     * item's sign.
     */
    private fun handleAmount(itemView: View, amount: String, unit: Int) {
        itemView.findViewById<LinearLayout>(R.id.layout_amount).visible()
        val currencyTxt = itemView.findViewById<TextView>(R.id.currency_txt)
        val amountTxt = itemView.findViewById<TextView>(R.id.tv_prize_amount)
        val unitTxt = itemView.findViewById<TextView>(R.id.unit_txt)
        when (unit) {
            1 -> {
                currencyTxt.setVisible(true)
                unitTxt.setVisible(false)
                currencyTxt.setText("¥")
                unitTxt.setText("")
            }
            2 -> {
                currencyTxt.setVisible(false)
                unitTxt.setVisible(true)
                currencyTxt.setText("")
                unitTxt.setText("折")
            }
            3 -> {
                currencyTxt.setVisible(false)
                unitTxt.setVisible(true)
                currencyTxt.setText("")
                unitTxt.setText("个")
            }
            else -> {
                currencyTxt.setVisible(false)
                unitTxt.setVisible(false)
                currencyTxt.setText("")
                unitTxt.setText("")
            }
        }
        Logger2.debug("fhpfhp","amount = $amount unit = $unit")
        calcFontSize(amountTxt, amount)
    }

    /**
     * When txt is null, tv_discount_desc stays hidden as resetRegion left it.
     */
    private fun setAmount(itemView: View, str: String, txt: String?, unit: Int) {
        handleAmount(itemView, str, unit)
        txt?.let {
            itemView.findViewById<TextView>(R.id.tv_discount_desc).visible()
            itemView.findViewById<TextView>(R.id.tv_discount_desc).text = it
        }
    }


    /**
     * Style for the go-to-use button, read on every bind. While it is null, setDrawableFromStyle
     * returns early and the button keeps its drawable background. Call bindUseBtn before rows bind
     * for the style to show on them.
     */
    private var useBtn:StyleBean?=null

    fun bindUseBtn(style:StyleBean) {
        useBtn=style
    }


    /**
     * Order matters because rows are recycled. resetRegion hides or resets the optional views
     * first, and the setters that follow only turn on what their award type needs.
     */
    override fun convert(helper: BaseViewHolder, item: AwardBean) {
        var index = helper.adapterPosition
        val itemView = helper.itemView
        // The reported position is list.indexOf(item), not the holder's adapter position. Equal
        // items therefore all report the first match.
        itemView.findViewById<FrameLayout>(R.id.gotoUseBtn)
            .setOnClickListener { mOnItemClickListener?.onItemClick(this, it, list.indexOf(item)) }
        // click to use

        val param = itemView.findViewById<LinearLayout>(R.id.logic_trigger_widget).layoutParams
        // 59.5 design units on a 1080 px screen gives 59.5/375*1080 = 171 px. requestLayout
        // applies the new width.
        param.width = switchSize(59.5f, itemView.context).toInt()
        itemView.requestLayout()

        //处理圆角
        val borderHelper = BorderHelper(itemView.context, itemView.findViewById(R.id.couponTitleLayout))
        // Rounds the corners of couponTitleLayout to 6 dp.
        borderHelper.setRadius(DpUtils.dp2px(6f)) // 设置圆角
        resetRegion(itemView)

//      顶部一张优惠券处理流程
        if (item.isTop) {
            setTopCoupn(itemView, item)
        } else {
            setNormalToUse(itemView, item)
        }

        // All three fallback colors are S_B1. isFill is true, so no stroke is added.
        setDrawableFromStyle(itemView.context, useBtn,itemView.findViewById<TextView>(R.id.gotoUseTxt),true,R.color.S_B1,R.color.S_B1,R.color.S_B1)
        // awardType 0 is an ad image; 1 is an amount plus subheading; 6, 7 and 8 are a worth with
        // a unit; 2 and 9 use discount instead of worth; 3 is a coupon with an intro; 5 is a fixed
        // gift-card drawable. Any other type shows iconUrl.
        when (item.awardType) {
            0 -> {
                setAd(itemView, item.adUrl, item)
            }
            1 -> {
                setAmount(
                    itemView = itemView,
                    str = item.worth.toString(),
                    txt = item.subheading,
                    unit = item.unit
                )
            }
            6, 7, 8 -> {
                setAwardWithUnit(itemView, item.worth, item.unit)
            }
            2, 9 -> {
                setDisCount(
                    itemView = itemView,
                    amount = item.discount,
                    unit = item.unit,
                    intro = item.subheading
                )
            }
            3 -> {
                setCouponWithIntro(
                    itemView = itemView,
                    amount = item.worth,
                    intro = item.subheading,
                    unit = item.unit,
                )
            }
            5 -> {
                setImageResource(itemView, R.drawable.fhp_ic_coupon_giftcard)
            }
            else -> {
                setImage(itemView, item.iconUrl)
            }
        }
        val tv_title=itemView.findViewById<TextView>(R.id.title)
        tv_title.text =item.propertyName
        // A null effectiveDesc leaves the time text INVISIBLE from resetRegion, so it still takes
        // up its space.
        item.effectiveDesc?.let { desc ->
            val tv_timedesc = itemView.findViewById<TextView>(R.id.coupon_time_desc)
            tv_timedesc.visible()
            tv_timedesc.text = desc
        }
        // This runs on every bind, so an item that scrolls back into view is reported again.
        mTopInter?.reportItemShowing(index, item)

    }



    /**
     * Callback for each bound row, called with the holder position and the item.
     */
    interface ReportInter {
        fun reportItemShowing(position: Int, item: AwardBean)
    }

    var mTopInter: ReportInter? = null


    private fun screenWidth(context: Context): Int {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        return metrics.widthPixels
    }


    /**
     * Scales a design value to pixels, for example 23 / 375 * 1080 = 66.24 on a 1080 px wide
     * screen.
     */
    private fun switchSize(value: Float, context: Context): Float {
        return value / designWidth * screenWidth(context)
    }

    private fun setNormalToUse(view: View, item: AwardBean) {
        if (item.isShowGoToUseBtn == true) {
            view.gotoUseBtn.visible()
        } else {
            view.gotoUseBtn.gone()
        }
    }

    private fun setTopCoupn(view: View, item: AwardBean) {
        // Replaces the transparent background that resetRegion applied.
        view.normal_root_layout.setBackground(mContext.getDrawable(R.drawable.fallredpacket_coupon_item_bg_top))
        if (item.isShowGoToUseBtn == true) {
            view.gotoUseBtn.visible()
            view.gotoUseBtn.setBackground(mContext.getDrawable(R.drawable.fallredpacket_defaulthover_cupon_tab_use_top))
        } else {
            view.gotoUseBtn.gone()
        }
    }

    /**
     * Baseline for every bind. It shows the normal content area, hides the ad image, amount,
     * discount text and icon, and restores default text sizes and backgrounds. It also clears the
     * row click listener, so only rows that pass through setAd stay tappable.
     */
    private fun resetRegion(view: View) {
        view.mutex_widget.visible()
        view.ad_iv.gone()
        view.layout_amount.gone()
        view.tv_discount_desc.gone()
        view.mark_iv.gone()
        view.coupon_time_desc.invisible()
        // The textSize setter takes sp, unlike the pixel sizes from switchSize.
        view.unit_txt.textSize = 9f
        view.normal_root_layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
        view.gotoUseBtn.setBackground(mContext.getDrawable(R.drawable.fallredpacket_defaulthover_cupon_tab_use))
        view.tv_prize_amount.textSize = 25f
        view.setOnClickListener(null)
    }

    /**
     * A null worth hides the amount area, which resetRegion had already hidden.
     */
    private fun setAwardWithUnit(view: View, worth: BigDecimal?, unit: Int) {
        worth?.run {
            handleAmount(view, this.toString(), unit)

        } ?: view.findViewById<LinearLayout>(R.id.layout_amount).setVisible(false)
    }

    /**
     * A null discount becomes "", which shows an empty amount at the default size, along with
     * whatever sign the unit picks.
     */
    private fun setDisCount(view: View, amount: BigDecimal?, unit: Int, intro: String?) {
        val str = amount?.toString() ?: ""
        handleAmount(view, str, unit)
        intro?.let { subheading ->
            view.tv_discount_desc.visible()
            view.tv_discount_desc.text = subheading
        }
    }

    /**
     * Same as setAwardWithUnit, plus the subheading text when the amount is present. A null amount
     * returns before the subheading is shown.
     */
    private fun setCouponWithIntro(view: View, amount: BigDecimal?, intro: String?, unit: Int) {
        if (amount == null) {
            view.findViewById<LinearLayout>(R.id.layout_amount).setVisible(false)
            return
        }
        val str = amount.toString()
        handleAmount(view, str, unit)
        intro?.let { subheading ->
            view.tv_discount_desc.visible()
            view.tv_discount_desc.text = subheading
        }

    }
    private fun setLogicCoupon(view: View, str: String?, txt: String?){
        view.layout_amount.visible()
        view.tv_discount_desc.visible()
    }

    /**
     * Shows a bundled drawable in mark_iv, used for awardType 5.
     */
    private fun setImageResource(view: View, img: Int) {
        view.mark_iv.visible()
        view.mark_iv.setImageResource(img)
    }

    /**
     * A null link leaves mark_iv GONE from resetRegion.
     */
    private fun setImage(view: View, link: String?) {
        link ?: return
        view.mark_iv.visible()
        ImageLoader2.display(link,view.mark_iv)
    }


    /**
     * A null url leaves the normal content showing and the row not tappable. Otherwise the ad
     * image replaces mutex_widget and the whole row forwards taps to the listener.
     */
    private fun setAd(view: View, url: String?, item: AwardBean) {
        url ?: return
        view.mutex_widget.gone()
        view.ad_iv.visible()
        ImageLoader2.display(url,view.ad_iv)
        view.setOnClickListener {
            mOnItemClickListener?.onItemClick(
                this,
                view,
                list.indexOf(item)
            )
        }
    }

    /**
     * Restyles the view's existing background, which must be a GradientDrawable. Any other type
     * throws a ClassCastException, which the catch logs, leaving the view unchanged. A gradient
     * style needs both colors; a missing one returns with no change. When isFill is false, a 1 dp
     * stroke in defaultColor is added.
     */
    private fun setDrawableFromStyle(
        context: Context, styleBean: StyleBean?,
        view: View?,
        isFill: Boolean = true,
        defaultStartColor: Int,
        defaultEndColor: Int,
        defaultColor: Int
    ) {
        if (styleBean == null || view == null) return
        try {
            val gradientDrawable = view.background as GradientDrawable
            if (styleBean.isGradient) {
                val startColor = styleBean.backgroundStart ?: return
                val colorStart = ColorUtils.getColorValue(context, startColor, defaultStartColor)
                val endColor = styleBean.backgroundEnd ?: return

                val colorEnd = ColorUtils.getColorValue(context, endColor, defaultEndColor)

                val orientation = if (styleBean.isHorizontal) {
                    GradientDrawable.Orientation.LEFT_RIGHT
                } else {
                    GradientDrawable.Orientation.TOP_BOTTOM
                }
                gradientDrawable.orientation = orientation
                gradientDrawable.colors = intArrayOf(colorStart, colorEnd)
            } else {
                val pureColor = styleBean.backgroundPure ?: return

                val pureColorValue = ColorUtils.getColorValue(context, pureColor, defaultColor)
                gradientDrawable.setColor(pureColorValue)
            }
            if (!isFill) {
                val strokeColor = ContextCompat.getColor(context, defaultColor)
                gradientDrawable.setStroke(1.dp2px, strokeColor)
            }
            view.background = gradientDrawable
        } catch (e: Exception) {
            loge(e.message)
        }

    }
}
