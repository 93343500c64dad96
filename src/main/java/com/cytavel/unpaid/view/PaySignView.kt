/*
 * Shows a pay button together with an optional agreement (sign) prompt, which takes one of two
 * forms: a single row with an on/off switch, or a second button placed beside the pay button.
 * setSignState is the entry point. It inflates the second-button layer once, then uses the
 * PayTypeData and PayTypeBean flags to pick showNewStyle, showGuideAliSignView or hideSignLayer.
 * Each of these sets isNewSignLayout, the visibilities, the pay-button styling and the root
 * padding. payButtonTipText is kept so that every restyle of the pay button reapplies the tip. The
 * getters report the chosen style, the switch state and the visible agreement text, and clicks
 * leave through the two listener properties.
 */
package com.cytavel.unpaid.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.allpay.base.common.NewDoubleBtnStyleChecker
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.unpaid.R

/**
 *@description: 支付+签约
 */
class PaySignView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the first setSignState call; once set, initNewSignLayer returns early, so the
     * extra layer is inflated at most once.
     */
    var isNewDoubleBtnDetailStyle: Boolean? = null //新的签约+支付的样式
    /**
     * True for the two-button layout, false for the switch row, and null when hidden or not yet
     * chosen; getSignStyle reads it.
     */
    private var isNewSignLayout: Boolean? = null //新的签约+支付的样式
    /**
     * The inflated two-button layer, null until initNewSignLayer runs; getSignTextString and
     * setPayBtnDiscountText read its visibility to tell which layout is showing.
     */
    private var btnSignAllLayer: View? = null //新的签约+支付的样式
    /**
     * Last text given to setPayBtnDiscountText, reapplied by updatePayBtnStyle after every
     * restyle.
     */
    private var payButtonTipText: String? = null

    var signBtnClickListener: (() -> Unit)? = null
    var onPaySubmitListener: (() -> Unit)? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.payment_sign_layer, this)
        // Taps on the pay button are forwarded to onPaySubmitListener through
        // NoDoubleClickListener.onNoDoubleClick; nothing happens while the listener is null.
        findViewById<RelativeLayout>(R.id.mRlPayButton).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onPaySubmitListener?.invoke()
            }
        })
    }

    /**
     * 初始化，新的签约+支付
     */
    @SuppressLint("InflateParams")
    private fun initNewSignLayer(payProjectGuid: String?) {
        // A non-null value means the layer was already added, so repeated setSignState calls do
        // not add it twice.
        if (isNewDoubleBtnDetailStyle != null) {
            return
        }
        isNewDoubleBtnDetailStyle = NewDoubleBtnStyleChecker.isNewDoubleBtnDetailStyle(context, payProjectGuid)
        btnSignAllLayer = LayoutInflater.from(context).inflate(R.layout.payment_sign_pay_layer, null)
        // In the detail style the layer is appended after all existing children with a 3dp top
        // margin; otherwise it is inserted by index with an 8dp bottom margin.
        if (isNewDoubleBtnDetailStyle == true) { //放到最后面
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.topMargin = DensityUtils.dp2px(context, 3f)
            findViewById<LinearLayout>(R.id.mLlRootLayer).addView(btnSignAllLayer, lp)
        } else {//放到支付按钮上面
            // Scans children 0 to childCount-2 for the pay button, so the last child is never
            // checked, and with one child no scan happens.
            val childCount = findViewById<LinearLayout>(R.id.mLlRootLayer).childCount
            var index = -1
            if (childCount > 0) {
                val length = findViewById<LinearLayout>(R.id.mLlRootLayer).childCount - 1
                if (length > 0) {
                    var index2 = 0
                    do {
                        val index3 = index2
                        index2++
                        val childView = findViewById<LinearLayout>(R.id.mLlRootLayer).getChildAt(index3)
                        val payButtonLayer = findViewById<RelativeLayout>(R.id.mRlPayButton)
                        if (payButtonLayer == childView) {
                            index = index3
                            break
                        }
                    } while (index2 < length)
                }
            }
            // The found index is decremented, then clamped at 0. With children [A, pay button, B],
            // the button is found at 1, index becomes 0 and the layer goes first. If the button is
            // not found, -1 becomes -2 and is clamped to 0.
            index--
            if (index < 0) {
                index = 0
            }
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = DensityUtils.dp2px(context, 8f)
            findViewById<LinearLayout>(R.id.mLlRootLayer).addView(btnSignAllLayer, index, lp)
        }
        // A tap anywhere on the inflated layer goes to signBtnClickListener.
        btnSignAllLayer?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                signBtnClickListener?.invoke()
            }
        })
    }

    /**
     * With a non-empty icon URL the image goes through the configured image loader, if there is
     * one; with a missing or empty URL the icon view is hidden.
     */
    private fun setSignIcon(payChannelItem: PayTypeBean?, mIvPaySignIcon: ImageView) {
        val iconUrl: String = payChannelItem?.icon ?: ""
        if (!TextUtils.isEmpty(iconUrl) && context != null) {
            val config = InitManager.getConfig()
            if (config != null) {
                val options = config.imageLoader
                options?.load(context, iconUrl, mIvPaySignIcon)
            }
        } else {//图标地址为空，隐藏logo
            mIvPaySignIcon.visibility = View.GONE
        }

    }

    /**
     * isSelected is set alongside the image because getSignSwitch reads the state from it.
     */
    private fun setSwitchState(on: Boolean) {
        findViewById<ImageView>(R.id.mIvAutoPaySwitch).setImageResource(if (on) R.drawable.payment_standard_switch_on else R.drawable.payment_standard_switch_off)
        findViewById<ImageView>(R.id.mIvAutoPaySwitch).isSelected = on
    }


    /**
     * 支付宝支付进行授权，单独一行
     */
    private fun showGuideAliSignView(payChannelItem: PayTypeBean) {
        // Switch-row layout: the two-button layer is hidden, the switch row is shown and the pay
        // button gets its solid style.
        isNewSignLayout = false
        btnSignAllLayer?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.mRlSignLayer).visibility = View.VISIBLE
        updatePayBtnStyle(false)

        findViewById<TextView>(R.id.mTvPaySign).text = payChannelItem.agreementText
        setSwitchState(payChannelItem.switchStates)

        // The image is flipped from the bean's current value and the flip is then stored back in
        // the bean, so the bean stays the holder of the switch state.
        findViewById<ImageView>(R.id.mIvAutoPaySwitch).setOnClickListener {
            setSwitchState(!payChannelItem.switchStates)
            payChannelItem.switchStates = !payChannelItem.switchStates
        }
        findViewById<ImageView>(R.id.mIvPaySignIcon)?.let {
            setSignIcon(payChannelItem, it)
        }
        // Null selects the 12dp top padding used for the switch row.
        updatRootLayerPadding(null)
    }


    /**
     * 新的签约+支付，一行两个按钮
     */
    private fun showNewStyle(agreementGuideText: String?, payChannelItem: PayTypeBean?) {
        // The layer is made visible before updatePayBtnStyle runs, so the tip-text refresh inside
        // it sees the new style and hides the tip.
        isNewSignLayout = true
        btnSignAllLayer?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.mRlSignLayer).visibility = View.GONE
        updateSignBtnStyle(agreementGuideText, payChannelItem)
        updatePayBtnStyle(true)
        // Passes true in the detail style (12dp top padding) and false otherwise (7dp).
        updatRootLayerPadding(isNewDoubleBtnDetailStyle == true)
    }


    /**
     * Padding in dp as left, top, right, bottom: null or true gives 12,12,12,20; false gives
     * 12,7,12,20.
     */
    private fun updatRootLayerPadding(payAboveSign: Boolean?) {
        val dp12 = DensityUtils.dp2px(context, 12f)
        val dp7 = DensityUtils.dp2px(context, 7f)
        val dp20 = DensityUtils.dp2px(context, 20f)

        if (payAboveSign == null || payAboveSign) {//支付按钮在签约上方，或者旧样式
            findViewById<LinearLayout>(R.id.mLlRootLayer).setPadding(dp12, dp12, dp12, dp20)
        } else {//签约按钮在支付按钮之上，减小顶部padding
            findViewById<LinearLayout>(R.id.mLlRootLayer).setPadding(dp12, dp7, dp12, dp20)
        }
    }

    /**
     * True gives the pay button the translucent background, a regular typeface and the short
     * label; false gives the solid background, white bold text and the full label.
     */
    private fun updatePayBtnStyle(doubleBtn: Boolean) {
        if (doubleBtn) {
            findViewById<RelativeLayout>(R.id.mRlPayButton).setBackgroundResource(R.drawable.payment_module_pay_button_bg_alpha)
            findViewById<TextView>(R.id.mTvPayNow).setTextColor(context.resources.getColor(R.color.text_disabled_ef))
            findViewById<TextView>(R.id.mTvPayNow).text = context.getString(R.string.unpaid_positive_simple_txt)
            findViewById<TextView>(R.id.mTvPayNow).typeface = Typeface.DEFAULT
        } else {
            findViewById<RelativeLayout>(R.id.mRlPayButton).setBackgroundResource(R.drawable.payment_module_pay_button_bg)
            findViewById<TextView>(R.id.mTvPayNow).setTextColor(context.resources.getColor(R.color.white))
            findViewById<TextView>(R.id.mTvPayNow).text = context.getString(R.string.a_x_pay)
            findViewById<TextView>(R.id.mTvPayNow).typeface = Typeface.DEFAULT_BOLD
        }
        // The stored tip is reapplied because setPayBtnDiscountText hides or shows it depending on
        // the layer visibility that the callers have just changed.
        setPayBtnDiscountText(payButtonTipText)
    }

    /**
     * Does nothing when payChannelItem is null; supportAgreement chooses between the solid and the
     * borderless background and icon.
     */
    private fun updateSignBtnStyle(agreementGuideText: String?, payChannelItem: PayTypeBean?) {
        payChannelItem?.let {
            if (payChannelItem.supportAgreement) {
                findViewById<LinearLayout>(R.id.mLlSignBtnLayer).setBackgroundResource(R.drawable.payment_module_pay_button_bg)
                findViewById<ImageView>(R.id.mIvSignIcon).setImageResource(R.drawable.payment_logo_channel_sign)
            } else {
                findViewById<LinearLayout>(R.id.mLlSignBtnLayer).setBackgroundResource(R.drawable.payment_module_pay_button_bg_alpha_no_boder)
                findViewById<ImageView>(R.id.mIvSignIcon).setImageResource(R.drawable.payment_logo_no_channel)
            }

            if (!payChannelItem.signButtonTitle.isNullOrEmpty()) {
                findViewById<TextView>(R.id.mTvSignPayBtnText).text = payChannelItem.signButtonTitle
                findViewById<TextView>(R.id.mTvSignPayBtnText).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.mTvSignPayBtnText).visibility = View.GONE
            }
            if (!payChannelItem.agreementText.isNullOrEmpty()) {
                findViewById<TextView>(R.id.mTvSignBtnName).text = payChannelItem.agreementText
                findViewById<RelativeLayout>(R.id.mRlSignName).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.mRlSignName).visibility = View.GONE
            }

            // INVISIBLE rather than GONE keeps the guide line's space in the layout when there is
            // no guide text.
            if (agreementGuideText.isNullOrEmpty()) {
                findViewById<TextView>(R.id.mTvSignGuide).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.mTvSignGuide).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mTvSignGuide).text = agreementGuideText
            }
        }
    }

    /**
     * 签约方式new 还是 old
     */
    fun getSignStyle(): String {
        // Maps isNewSignLayout (true, false or null) to one of the three companion constants.
        return if (isNewSignLayout == true) SIGN_STYLE_NEW else if (isNewSignLayout == false) SIGN_STYLE_OLD else SIGN_STYLE_UN_KNOW
    }

    /**
     * 获取按钮状态
     */
    fun getSignSwitch(): String {
        // "NONE" when the switch row is hidden (including in the two-button style); otherwise "ON"
        // or "OFF" from the switch's selected state.
        return if (findViewById<RelativeLayout>(R.id.mRlSignLayer)?.visibility == View.GONE) "NONE"
        else if (findViewById<ImageView>(R.id.mIvAutoPaySwitch)?.isSelected == true) "ON"
        else "OFF"
    }

    /**
     * 获取签约实际文案
     */
    fun getSignTextString(): String {
        // In the two-button style the result is "title[name]", built from the two button texts; in
        // the switch row it is the agreement text; otherwise it is empty.
        return if (btnSignAllLayer != null && btnSignAllLayer?.visibility == View.VISIBLE) {//新样式
            "${findViewById<TextView>(R.id.mTvSignPayBtnText).text?.toString() ?: ""}[${findViewById<TextView>(R.id.mTvSignBtnName).text?.toString() ?: ""}]"
        } else if (findViewById<RelativeLayout>(R.id.mRlSignLayer)?.visibility == View.VISIBLE) {//旧样式
            findViewById<TextView>(R.id.mTvPaySign).text?.toString() ?: ""

        } else {
            ""
        }
    }

    /**
     * Resets isNewSignLayout to null so that getSignStyle reports the unknown style; the layers
     * are hidden before the restyle so that the tip text can show again.
     */
    fun hideSignLayer() {
        isNewSignLayout = null
        findViewById<RelativeLayout>(R.id.mRlSignLayer).visibility = View.GONE
        btnSignAllLayer?.visibility = View.GONE
        updatePayBtnStyle(false)
        updatRootLayerPadding(null)
    }

    /**
     * The text is always stored, but while the two-button layer is visible the tip stays hidden
     * and empty.
     */
    fun setPayBtnDiscountText(text: String?) {
        payButtonTipText = text
        if (btnSignAllLayer != null && btnSignAllLayer?.visibility == View.VISIBLE) {//新样式，没有优惠活动文案
            findViewById<TextView>(R.id.mTvPayNowTip).text = ""
            findViewById<TextView>(R.id.mTvPayNowTip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mTvPayNowTip).text = if (text.isNullOrEmpty()) {
                findViewById<TextView>(R.id.mTvPayNowTip).visibility = View.GONE
                ""
            } else {
                findViewById<TextView>(R.id.mTvPayNowTip).visibility = View.VISIBLE
                payButtonTipText
            }
        }
    }

    fun setPayBtnEnable(enable: Boolean) {
        findViewById<RelativeLayout>(R.id.mRlPayButton).isEnabled = enable
    }

    /**
     * 只有在未签约,且需要签约时显示签约界面
     */
    fun setSignState(payChannelInfo: PayTypeData?, payTypeBean: PayTypeBean?) {
        // Runs before the checks below, so the layer exists even when the sign prompt ends up
        // hidden.
        initNewSignLayer(payChannelInfo?.payProjectGuid)
        // A missing bean, missing channel data or signState true hides the prompt; a null
        // signState does not.
        if (payTypeBean == null || payChannelInfo == null || payChannelInfo.signState == true) {
            //已签约或支付方式为null
            hideSignLayer()
            return
        }
        val supportAgreement = payTypeBean.supportAgreement
        val supportWechatPayScore = payTypeBean.supportWxpayScore
        if (supportAgreement || supportWechatPayScore) {
            // The order of checks matters. WeChat pay score always uses the two-button style.
            // Otherwise agreementButtonModel 2 uses it as well. Otherwise defaultOpenAgreement
            // true hides the prompt, and any other case shows the switch row.
            when {
                supportWechatPayScore -> showNewStyle(payTypeBean.agreementGuideText,payTypeBean)
                payTypeBean.agreementButtonModel == 2 -> showNewStyle(payTypeBean.agreementGuideText,payTypeBean)
                payChannelInfo.defaultOpenAgreement == true -> hideSignLayer()
                else -> showGuideAliSignView(payTypeBean)
            }
        } else {
            hideSignLayer()
        }
    }

    /**
     * Values returned by getSignStyle.
     */
    companion object {
        const val SIGN_STYLE_OLD = "OLD"  // 旧样式
        const val SIGN_STYLE_NEW = "NEW"  // 新样式
        const val SIGN_STYLE_UN_KNOW = "UN_KNOW"  // 默认，未知
    }
}
