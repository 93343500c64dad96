/*
 * Builds a full checkout panel: it inflates a container layout, hosts a RecyclerView of pay
 * channels whose adapter the caller supplies, and adds a sign-up layer either below or above the
 * pay button, depending on a per-project style check made at construction. Callers hand over the
 * adapter with setListAdapter before load attaches it, then drive the view through setters for
 * price, titles, the partial-balance row, the sign layout and click listeners. Selection is not
 * stored here: every handler reads the isCheck flags of the adapter's items at click time. The
 * sign area moves among three states (hidden, legacy switch row, double-button layer), and each
 * change restyles the pay button and bottom padding, which the getters later report back.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cytavel.allpay.R
import com.cytavel.allpay.base.common.NewDoubleBtnStyleChecker
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.SpannableString.SpannableStringHelper
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils
import com.cytavel.ui.widget.HMUIToast

/**这是完整的收银台页面，中间支付列表由 recycleView 装载*/
class StandardCashierView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,payProjectGuid:String?
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These strings have the same values as the literals returned by getSignStyle and
     * getSwitchStatus, so callers can compare those results against them.
     */
    companion object {
        const val SIGN_STYLE_NEW = "NEW"
        const val SIGN_STYLE_OLD = "OLD"
        const val SIGN_STYLE_UN_KNOW = "UN_KNOW"
        const val SWITCH_STATUS_NONE = "NONE"
        const val SWITCH_STATUS_OFF = "OFF"
        const val SWITCH_STATUS_ON = "ON"
    }

    /**
     * Set only through setListAdapter; while it is null, load returns early and the click handlers
     * that need the list do nothing.
     */
    private var mAdapter: HelloPayTypeAdapter? = null
    /**
     * Called after the "more channels" footer has removed itself, with the adapter and that
     * footer's label text.
     */
    var onMorePayChannelViewClickListener: ((adapter: HelloPayTypeAdapter,text: String) -> Unit)? = null
    /**
     * Last text passed to setPayBtnDiscountText, kept so updatePayBtnStyle can apply it again
     * after the sign layout changes.
     */
    private var payButtonTipText: String? = null
    /**
     * The inflated double-button sign layer, assigned once in initNewSignLayer; its visibility is
     * how other methods tell whether the double-button style is showing.
     */
    private var btnSignAllLayer: View? = null
    /**
     * Receives the adapter and the new checked state each time the partial-balance checkbox is
     * tapped.
     */
    var composePaySwitchListener: ((adapter: HelloPayTypeAdapter,isOpen: Boolean) -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null

    /**
     * 签约样式是否是双按钮搭配详情文本：
     *
     * - true 签约布局添加在支付按钮下方
     * - false / null 签约布局添加在支付按钮上方
     * */
    private var isNewDoubleBtnDetailStyle: Boolean? = null

    //当前签约布局是否是新双按钮签约布局
    //是  true
    //否  false
    //默认状态下值为 null
    private var isNewSignLayout: Boolean? = null


    init {

        // The container is inflated straight into this LinearLayout, so every findViewById below
        // resolves inside it.
        LayoutInflater.from(context).inflate(R.layout.hellopay_cashier_container, this)
        // An empty click listener still makes the view clickable, so taps on this area are
        // consumed here and not passed to views behind it.
        findViewById<RelativeLayout>(R.id.ll_full).setOnClickListener {

        }

        findViewById<LinearLayout>(R.id.ll_bottom_pay).setOnClickListener {

        }

        // Both close controls share onCancelListener; nothing happens if it has not been set.
        findViewById<RelativeLayout>(R.id.btn_close).setOnClickListener {
            onCancelListener?.invoke()
        }

        findViewById<ImageView>(R.id.iv_pay_close).setOnClickListener {
            onCancelListener?.invoke()
        }

        // 免密协议点击
        findViewById<RelativeLayout>(R.id.tv_sign_guide_btn).setOnClickListener {
            // Only top-level items are checked, so a selected sub-channel does not count here;
            // with no checked item the tap is ignored.
            val curSelectPayChannel = mAdapter?.data?.firstOrNull {
                it.isCheck
            } ?: return@setOnClickListener

            // Flips the stored switch flag on the item, then redraws the toggle icon to match.
            setSwitchState(!curSelectPayChannel.switchStates)
        }

        // Any failure while loading the font is swallowed and the amount keeps its default
        // typeface.
        try {
            // 买单金额字体类型
            val typeface =
                TypefaceUtils.getTypeface(getContext(), TypefacesType.DIN_ALTERNATE) //DIN-alternate
            findViewById<TextView>(R.id.tv_buy_money).typeface = typeface
        }catch (t:Throwable){

        }

        // Only configures the list; the adapter is attached later, in load.
        initRvAdapter()

        //初始化新双按钮样式相关字段
        isNewDoubleBtnDetailStyle = NewDoubleBtnStyleChecker.isNewDoubleBtnDetailStyle(context,payProjectGuid)

        // Must run after isNewDoubleBtnDetailStyle is computed, because it reads that flag to
        // choose where the sign layer goes.
        initNewSignLayer()


    }

    /**
     * Inflates the sign layer without a parent and inserts it into ll_bottom_pay: appended at the
     * end with a 3dp top margin in the new detail style, otherwise placed in front of the pay
     * button with an 8dp bottom margin.
     */
    private fun initNewSignLayer() {
        //双按钮快捷签约
        val newSignLayer = LayoutInflater.from(context).inflate(R.layout.hellopay_layout_sign, null)
        btnSignAllLayer = newSignLayer
        //新快捷协议和支付按钮布局
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val llParent = findViewById<LinearLayout>(R.id.ll_bottom_pay)

        if (isNewDoubleBtnDetailStyle == true) {
            params.topMargin = DensityUtils.dp2px(context, 3f)
            llParent.addView(newSignLayer, params)
        } else {
            // 获取目标view index
            val targetIndex = run {
                var index = -1
                val childCount = llParent.childCount
                if (childCount > 0) {
                    for (i in 0 until childCount - 1) {
                        if (findViewById<View>(R.id.btn_pay) == llParent.getChildAt(i)) {
                            index = i
                            break
                        }
                    }
                }
                (index - 1).coerceAtLeast(0)
            }

            params.bottomMargin = DensityUtils.dp2px(context, 8f)
            llParent.addView(newSignLayer, targetIndex, params)
        }
    }





    /**
     * Sets up the list with a vertical LinearLayoutManager. The adapter is not attached here.
     */
    private fun initRvAdapter() {
        val rv = findViewById<RecyclerView>(R.id.rv_allpay_channel)
        rv.layoutManager = LinearLayoutManager(context)
        // 禁止item动画
        (rv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        // After change animations are switched off, the animator is also removed entirely, so no
        // item animations run at all.
        rv.itemAnimator = null
        // With nested scrolling off, the list does not dispatch nested scroll events to its
        // parent.
        rv.isNestedScrollingEnabled = false
    }


    /*** 部分余额支付描述*/
    private fun setComposePayDetailLayer(
        composeChannelItem: PayTypeBean,
        curSelectChannel: PayTypeBean
    ) {
        // Null channel names and amounts become empty strings, so the text is still built, just
        // with blanks.
        val balanceChannelName = composeChannelItem.payChannel ?: ""
        val otherChannelName = curSelectChannel.payChannel ?: ""
        val composeTotalAmount = curSelectChannel.composeRealAmount ?: ""
        val otherMapErrCode = curSelectChannel.realAmount ?: ""

        // Example with the switch on, a balance amount of 5.00, another channel named X and a
        // compose amount of 15.00: the text reads "<balance name>抵扣 ¥5.00，X支付 ¥15.00". With the
        // switch off, it reads "<balance name>抵扣已关闭，X全额支付 ¥<realAmount>".
        val payDetailStr = SpannableStringHelper.create("${balanceChannelName}抵扣")
        if (composeChannelItem.composePaySwitch == true) {
            val composeBalanceAmount = composeChannelItem.composeRealAmount ?: ""
            payDetailStr.append(" ")
            payDetailStr.append("¥$composeBalanceAmount")
            payDetailStr.endStyle()
            payDetailStr.append("，${otherChannelName}支付 ")
            payDetailStr.append("¥$composeTotalAmount")
            payDetailStr.endStyle()
        } else {
            payDetailStr.append("已关闭")
            payDetailStr.append("，${otherChannelName}全额支付 ")
            payDetailStr.append("¥$otherMapErrCode")
            payDetailStr.endStyle()
        }

        findViewById<TextView>(R.id.tv_pay_content).text = payDetailStr.build()
    }

    /**
     * 加载签约图标，没有图标地址时隐藏图标
     */
    private fun setSignIcon(playItem: PayTypeBean?, iconIv: ImageView) {
        // A null item or a null icon both count as empty and hide the icon; when no image loader
        // is configured, nothing loads and the visibility is left as it was.
        val iconUrl = playItem?.icon ?: ""
        if (!TextUtils.isEmpty(iconUrl) && context != null) {
            InitManager.getConfig()?.imageLoader?.load(context, iconUrl, iconIv)
        } else {
            iconIv.visibility = View.GONE
        }
    }

    /**
     * Updates the checked item's flag before the icon, so getSwitchStatus and the next toggle both
     * see the new value.
     */
    private fun setSwitchState(switchStates: Boolean) {
        // 切换开关
        updateCurPayChannelSwitchState(switchStates)

        val ivId = if (switchStates) {
            R.drawable.hellopay_ic_swicth_on
        } else {
            R.drawable.hellopay_ic_swicth_off
        }
        findViewById<ImageView>(R.id.tv_full).setImageResource(ivId)
    }

    /**装载支付列表，并设置部分余额支付开关状态*/
    fun load(composeChannel: PayTypeBean?, composeSwitch: Boolean) {
        val adapter = mAdapter ?: return

        findViewById<RecyclerView>(R.id.rv_allpay_channel).adapter = adapter

        findViewById<ImageView>(R.id.iv_selected).isSelected = composeSwitch
        composeChannel?.composeIvSelected = composeSwitch

    }

    /**部分余额支付布局*/
    fun setComposePayView(
        isChooseByUser: Boolean,
        currentSelectChannel: PayTypeBean?,
        composeChannel: PayTypeBean?
    ) {
        if (composeChannel == null) {
            findViewById<RelativeLayout>(R.id.composePayLayout).visibility = View.GONE
            findViewById<View>(R.id.composePayLine).visibility = View.GONE
            findViewById<View>(R.id.composePayDetailLayout).visibility = View.GONE
            return
        }
        findViewById<RelativeLayout>(R.id.composePayLayout).visibility = View.VISIBLE
        findViewById<View>(R.id.composePayLine).visibility = View.VISIBLE
        findViewById<TextView>(R.id.composePayTitle).text = composeChannel.payChannel
        if (composeChannel.composeText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.composePaySubTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.composePaySubTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.composePaySubTitle).text = composeChannel.composeText
        }

        val icon = composeChannel.icon
        if (icon.isNullOrEmpty()) {
            // INVISIBLE rather than GONE, so the space for the icon is kept.
            findViewById<ImageView>(R.id.composePayIcon).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.composePayIcon).visibility = View.VISIBLE
            InitManager.getConfig()?.imageLoader?.load(
                context,
                icon,
                findViewById<ImageView>(R.id.composePayIcon)
            )
        }

        // The checkbox is only offered when the currently selected channel supports combined
        // payment.
        if (currentSelectChannel != null && currentSelectChannel.isSupportComposePay) {
            findViewById<ImageView>(R.id.iv_selected).visibility = View.VISIBLE
            findViewById<TextView>(R.id.composePayNotSupport).visibility = View.GONE
            // Copies the checkbox state left by load, or by an earlier tap, into the channel
            // before any user action.
            composeChannel.composePaySwitch = findViewById<ImageView>(R.id.iv_selected).isSelected
            // The listener is replaced on every call, so it always captures the channels from the
            // latest call.
            findViewById<ImageView>(R.id.iv_selected).setOnClickListener {
                // 切换部分余额支付开关
                findViewById<ImageView>(R.id.iv_selected).isSelected =
                    !findViewById<ImageView>(R.id.iv_selected).isSelected
                composeChannel.composePaySwitch = findViewById<ImageView>(R.id.iv_selected).isSelected
                composeChannel.composeIvSelected = findViewById<ImageView>(R.id.iv_selected).isSelected
                findViewById<View>(R.id.composePayDetailLayout).visibility = View.VISIBLE
                setComposePayDetailLayer(composeChannel, currentSelectChannel)
                val adapter = mAdapter
                if (adapter != null) {
                    composePaySwitchListener?.invoke(
                        adapter,
                        findViewById<ImageView>(R.id.iv_selected).isSelected
                    )
                }
            }
            findViewById<View>(R.id.composePayDetailLayout).visibility = View.VISIBLE
            setComposePayDetailLayer(composeChannel, currentSelectChannel)
        } else {
            findViewById<ImageView>(R.id.iv_selected).visibility = View.GONE
            findViewById<TextView>(R.id.composePayNotSupport).visibility = View.VISIBLE
            findViewById<View>(R.id.composePayDetailLayout).visibility = View.GONE
            // The toast appears only when the user made the selection, not when the view is set up
            // programmatically.
            if (isChooseByUser) {
                HMUIToast.toast(context, context.getString(R.string.hellopay_compose_pay_not_support))
            }
            // Null marks the switch as not applicable, unlike false, which means turned off.
            composeChannel.composePaySwitch = null
        }
    }

    /**
     * 支付宝免密签约布局展示
     * 新快捷签约走另一套逻辑，详情：[showNewStyle]
     */
    private fun showAliSignGuideView(payChannelItem: PayTypeBean?) {
        // Records the legacy style for getSignStyle, hides the double-button layer and restores
        // the red single pay button, then fills the switch row from the item.
        isNewSignLayout = false

        findViewById<RelativeLayout>(R.id.tv_sign_guide_btn)?.apply {
            visibility = View.VISIBLE
        }

        // 新快捷签约布局
        btnSignAllLayer?.visibility = View.GONE
        updatePayBtnStyle(false)

        findViewById<TextView>(R.id.tv_sign_text).text = payChannelItem?.agreementText ?: ""
        // A missing item or flag draws the switch as off, and updateCurPayChannelSwitchState
        // writes that value back onto the checked item.
        setSwitchState(payChannelItem?.switchStates ?: false)

        // 渲染 支付宝免密icon的地方的ICON
        findViewById<ImageView>(R.id.tv_sign_icon)?.apply {
            visibility = View.VISIBLE
            setSignIcon(payChannelItem, this)
        }
        //更新免密布局距离底部的padding间距
        updateBottomLayerPadding(null)
    }

    /**
     * 微信新快捷签约布局展示
     * 支付宝免密签约走另一套逻辑，详情：[showAliSignGuideView]
     */
    private fun showNewStyle(payChannelItem: PayTypeBean?) {
        // Records the new style for getSignStyle. The layer is made visible before
        // updatePayBtnStyle runs, because that method checks the layer's visibility when it sets
        // the discount text.
        isNewSignLayout = true

        // 新快捷签约布局
        btnSignAllLayer?.visibility = View.VISIBLE

        // 支付宝免密layer 不显示
        findViewById<RelativeLayout>(R.id.tv_sign_guide_btn).visibility = View.GONE

        //更新签约布局样式
        updateSignBtnStyle(payChannelItem)
        //更新支付按钮样式
        updatePayBtnStyle(true)

        //更新免密布局距离底部的padding间距
        updateBottomLayerPadding(isNewDoubleBtnDetailStyle == true)
    }

    /**
     * 更新免密布局距离底部的padding间距
     *
     * @param payAboveSign  支付按钮是否在签约按钮上方
     * - null 非双按钮样式
     * - true 支付按钮在签约按钮上方
     * - false 支付按钮在签约按钮下方
     */
    private fun updateBottomLayerPadding(payAboveSign: Boolean?){
        // Sides use 12dp, the bottom 20dp, and the top is 12dp unless the pay button sits below
        // the sign layer (false), in which case it is 7dp.
        val padding16Dp = DensityUtils.dp2px(context, 12f)
        val padding8Dp = DensityUtils.dp2px(context, 7f)

        val padding24Dp = DensityUtils.dp2px(context, 20f)
        if (payAboveSign == null || payAboveSign) {
            findViewById<LinearLayout>(R.id.ll_bottom_pay).setPadding(
                padding16Dp,
                padding16Dp,
                padding16Dp,
                padding24Dp
            )
        } else {
            findViewById<LinearLayout>(R.id.ll_bottom_pay).setPadding(
                padding16Dp,
                padding8Dp,
                padding16Dp,
                padding24Dp
            )
        }
    }

    /**
     * 当前选中的支付方式，选中的是子渠道时返回该子渠道
     */
    private fun getCurrentSelectedChannel(): PayTypeBean? {
        // Finds the first item that is checked itself or has a checked sub-channel. When that item
        // has sub-channels, the checked sub-channel is returned instead, which can be null if the
        // item only matched because it was checked itself.
        var selectedChannel = mAdapter?.data?.firstOrNull { item ->
            item.isCheck || item.subChannelList?.firstOrNull { it.isCheck } != null
        }
        if (selectedChannel != null && !selectedChannel.subChannelList.isNullOrEmpty()) {
            selectedChannel = selectedChannel.subChannelList?.firstOrNull {
                it.isCheck
            }
        }
        return selectedChannel
    }

    /**
     * 更新「免密支付」的开关状态
     */
    private fun updateCurPayChannelSwitchState(switchStates: Boolean) {
        // Only top-level items are searched; with none checked, nothing is updated.
        val curSelectPayChannel = mAdapter?.data?.firstOrNull {
            it.isCheck
        }

        // 切换开关
        curSelectPayChannel?.switchStates = switchStates
    }

    /**
     * 更新「支付按钮」的样式
     *
     * - true 灰色
     * - false 红色
     */
    private fun updatePayBtnStyle(isGray: Boolean){
        // The gray style (double-button) uses a plain font and the buy label; the red style uses a
        // bold font and the sign-and-pay label, so getPayTextString reflects whichever was applied
        // last.
        findViewById<View>(R.id.btn_pay).setBackgroundResource(
            if (isGray) R.drawable.hellopay_bg_pay_gray else R.drawable.hellopay_bg_pay_red
        )

        findViewById<TextView>(R.id.tv_buy_text).apply {
            setTextColor(
                this@StandardCashierView.context.resources.getColor(if (isGray) R.color.a2_tips else R.color.a3_white)
            )
            text = this@StandardCashierView.context.getString(if (isGray) R.string.hellopay_buy else R.string.hellopay_sign_confirm_pay)
            typeface = if (isGray) {
                Typeface.DEFAULT
            } else {
                Typeface.DEFAULT_BOLD
            }
        }

        //更新支付按钮详情文案样式
        setPayBtnDiscountText(payButtonTipText)
    }

    /**
     * 更新「签约按钮」的样式
     *
     */
    private fun updateSignBtnStyle(payChannelItem: PayTypeBean?){
        // A null item leaves the sign layer exactly as it was. Background and icon follow
        // supportAgreement; each text view is hidden when its text is empty.
        if (payChannelItem != null) {
            //1. 签约按钮背景
            findViewById<LinearLayout>(R.id.btn_sign).setBackgroundResource(
                if (payChannelItem.supportAgreement)
                    R.drawable.hellopay_bg_pay_red else
                    R.drawable.hellopay_bg_simple_sign_gray
            )
            //2.  图标
            findViewById<ImageView>(R.id.iv_sign_icon).setImageResource(
                if (payChannelItem.supportAgreement)
                    R.drawable.allpay_component_i_hellopay_sign_check_yes else
                    R.drawable.allpay_component_i_hellopay_sign_check_no
            )
            //3. 标题
            if (!payChannelItem.signButtonTitle.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_sign_choose).text =
                    payChannelItem.signButtonTitle
                findViewById<TextView>(R.id.tv_sign_choose).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_sign_choose).visibility = View.GONE
            }
            //4. 协议按钮文本
            if (!payChannelItem.agreementText.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_sign_protocol).text =
                    payChannelItem.agreementText
                findViewById<RelativeLayout>(R.id.sign_protocol_btn).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.sign_protocol_btn).visibility = View.GONE
            }
            //5. 协议按钮引导文本
            when {
                payChannelItem.agreementGuideText.isNullOrEmpty() -> {
                    // INVISIBLE keeps the hint's space, so the layout does not shift when it has
                    // no text.
                    findViewById<TextView>(R.id.tv_sign_protocol_hint).visibility = View.INVISIBLE
                }
                else -> {
                    findViewById<TextView>(R.id.tv_sign_protocol_hint).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sign_protocol_hint).text =
                        payChannelItem.agreementGuideText
                }
            }
        }
    }

    /**
     * Returns the pay button's current label, or an empty string if it is missing.
     */
    fun getPayTextString(): String {
        return findViewById<TextView>(R.id.tv_buy_text)?.text?.toString() ?: ""
    }

    /**获取签约布局样式*/
    fun getSignStyle(): String {
        // NEW：表示新样式签约布局
        // OLD：表示老样式签约布局
        // UN_KNOW：表示没有展示签约布局
        return when (isNewSignLayout) {
            // Null after hideSignLayout or before any sign state is set, false after
            // showAliSignGuideView, and true after showNewStyle.
            true -> "NEW"
            false -> "OLD"
            else -> "UN_KNOW"
        }
    }

    /**获取签约按钮文案*/
    fun getSignTextString(): String {
        // Example in the double-button style: with the title "A" and the protocol text "B", the
        // result is "A[B]". In the legacy style it is the switch row text; when neither is
        // visible, it is empty.
        val btnSignLayerVisibility = btnSignAllLayer?.visibility == View.VISIBLE
        return if (btnSignLayerVisibility) {
            val title = findViewById<TextView>(R.id.tv_sign_choose).text ?: ""
            val desc = findViewById<TextView>(R.id.tv_sign_protocol).text ?: ""
            "${title}[${desc}]"
        } else {
            val switchStateLayerVisibility =
                findViewById<RelativeLayout>(R.id.tv_sign_guide_btn)?.visibility == View.VISIBLE
            if (switchStateLayerVisibility) {
                findViewById<TextView>(R.id.tv_sign_text).text?.toString() ?: ""
            } else {
                ""
            }
        }
    }

    /**获取签约开关状态*/
    fun getSwitchStatus(): String {
        // Any visibility other than GONE counts as shown, including INVISIBLE.
        val switchStateLayerVisibility =
            findViewById<RelativeLayout>(R.id.tv_sign_guide_btn) != null &&
                findViewById<RelativeLayout>(R.id.tv_sign_guide_btn)?.visibility != View.GONE
        if (!switchStateLayerVisibility) {
            return "NONE"
        }
        val curSelectPayChannel = mAdapter?.data?.firstOrNull {
            it.isCheck
        }
        // Reads the flag from the first checked top-level item; a missing item counts as off.
        val isOpen = curSelectPayChannel?.switchStates == true
        return if (isOpen) "ON" else "OFF"
    }

    fun setPriceLine(text: String?) {
        if (text.isNullOrEmpty()) {
            // An empty text clears and hides the original price; otherwise it is formatted through
            // the amount string resource.
            findViewById<TextView>(R.id.tv_pay_origin_price).text = ""
            findViewById<TextView>(R.id.tv_pay_origin_price).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_pay_origin_price).text =
                context.getString(R.string.hellopay_ammount, text)

            findViewById<TextView>(R.id.tv_pay_origin_price).visibility = View.VISIBLE
            // Assigns the paint flags outright, so anti-aliasing and strike-through end up as the
            // only flags set on this view.
            findViewById<TextView>(R.id.tv_pay_origin_price).paintFlags =
                Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    fun setPayPrice(payPrice: String) {
        findViewById<TextView>(R.id.tv_buy_money).text = payPrice
    }

    /***
     * 标题装饰文本（更多描述文本）
     * - 为空 隐藏
     * - 不为空 显示
     * */
    fun setTitleDiscountText(discountText:String?){
        findViewById<TextView>(R.id.tv_pay_act_title).apply {
            if (discountText.isNullOrEmpty()) {
                text = ""
                visibility = View.GONE
            } else {
                text = discountText
                visibility = View.VISIBLE
            }
        }
    }

    fun setTitle(
        title: String?,
        subTitle: String?
    ) {
        // If the layout params are not RelativeLayout params, the cast gives null and the margin
        // is left unchanged.
        val layoutParams =
            findViewById<LinearLayout>(R.id.tv_pay_channel_title).layoutParams as? RelativeLayout.LayoutParams
        // With both texts empty, the title container is hidden and the channel title's top margin
        // goes back to 0; otherwise the margin is -18dp so the title overlaps the container.
        if (title.isNullOrEmpty() && subTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.tv_pay_title_container).visibility = View.GONE
            layoutParams?.topMargin = 0
            return
        }
        layoutParams?.topMargin = DensityUtils.dp2px(context, -18f)

        findViewById<LinearLayout>(R.id.tv_pay_title_container).visibility = View.VISIBLE
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_pay_company_name).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_pay_company_name).text = title
            findViewById<TextView>(R.id.tv_pay_company_name).visibility = View.VISIBLE
        }
        if (subTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_pay_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_pay_desc).text = subTitle
            findViewById<TextView>(R.id.tv_pay_desc).visibility = View.VISIBLE
        }
    }

    fun setMorePayChannelView(
        hasMoreDiscount: Boolean,
        text: String?,
        moreDiscountText: String?
    ) {
        // The footer is added through the adapter, so it shows at the end of the channel list.
        val moreView = getMoreView(context, hasMoreDiscount, text,moreDiscountText)
        if (moreView != null) {
            mAdapter?.addFooterView(moreView)
            moreView.setOnClickListener {
                val adapter = mAdapter ?: return@setOnClickListener

                // The footer removes itself before the callback runs, so a second tap finds no
                // footer and is ignored.
                if (adapter.footerLayoutCount <= 0) {
                    return@setOnClickListener
                }
                adapter.removeFooterView(it)
                val moreStr = it.findViewById<TextView>(R.id.btn_more_channel).text.toString()
                onMorePayChannelViewClickListener?.invoke(adapter,moreStr)

            }

        }
    }

    /**
     * Passing null, or calling before setListAdapter, leaves taps on the layer with no effect. The
     * callback receives the first checked top-level item.
     */
    fun setOnSignBtnClickListener(onSignBtnListener: ((payTypeBean: PayTypeBean) -> Unit)? = null) {
        btnSignAllLayer?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                val adapter = mAdapter ?: return
                val listener = onSignBtnListener ?: return

                val data = adapter.data
                if (data.isNullOrEmpty()) {
                    return
                }
                val selectPayChannelItem = data.find {
                    it.isCheck
                } ?: return
                listener.invoke(selectPayChannelItem)
            }
        })
    }

    fun setOnPayBtnClickListener(onPaySubmitListener: ((payTypeBean: PayTypeBean) -> Unit)? = null) {
        findViewById<View>(R.id.btn_pay)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    // Taps are ignored until both the adapter and the callback are present and the
                    // list is non-empty.
                    val adapter = mAdapter ?: return
                    val listener = onPaySubmitListener ?: return

                    val data = adapter.data
                    if (data.isNullOrEmpty()) {
                        return
                    }
                    val selectPayChannelItem = data.find {
                        it.isCheck
                    }
                    // A checked item without sub-channels is submitted directly. Otherwise the
                    // first checked sub-channel found under any item is submitted. If
                    // nothing qualifies, the click does nothing.
                    if (selectPayChannelItem != null && selectPayChannelItem.subChannelList.isNullOrEmpty()) {
                        listener.invoke(selectPayChannelItem)
                        return
                    }
                    val selectPayChannelItem1 = data.find {
                        it.subChannelList?.any { sub -> sub.isCheck } == true
                    } ?:return
                    val subSelectPayChannelItem = selectPayChannelItem1.subChannelList?.find {
                        it.isCheck
                    } ?: return

                    listener.invoke(subSelectPayChannelItem)
                }
            })
    }


    /**
     * Only stores the adapter; load must be called afterwards to attach it to the list.
     */
    fun setListAdapter(adapter: HelloPayTypeAdapter) {
        mAdapter = adapter
    }

    /**
     * Resets the sign state to null, hides both sign layouts, restores the red single pay button
     * and the padding used when no sign layout is shown.
     */
    fun hideSignLayout(){
        //复位签约布局标记
        isNewSignLayout = null

        findViewById<RelativeLayout>(R.id.tv_sign_guide_btn).visibility = View.GONE
        // 支付按钮走新的布局
        btnSignAllLayer?.visibility = View.GONE
        //设置支付按钮样式
        updatePayBtnStyle(false)
        //设置免密布局距离底部的padding间距
        updateBottomLayerPadding(null)
    }

    /**设置支付按钮签约信息布局*/
    fun setSignLayer(
        hasSigned: Boolean,
        isDefaultOpenAgreement: Boolean,
        recommendAgreement: Int,
        payChannelItem: PayTypeBean?
    ) {

        // 已签约
        if (hasSigned) {
            hideSignLayout()
            return
        }

        // A null item counts as supporting neither, so the sign layout is hidden.
        val refUnionsign = payChannelItem?.supportAgreement ?: false  // 是否支持代扣
        val refAlipayscore = payChannelItem?.supportWxpayScore ?: false

        if (!refUnionsign && !refAlipayscore) {
            // 都不满足不需要免密签约
            hideSignLayout()
            return
        }

        if (refAlipayscore) {
            // 支持支付分时走新签约样式
            showNewStyle(payChannelItem)
            return
        }


        // Example: supportAgreement true, the second flag false, agreementButtonModel 1 and
        // isDefaultOpenAgreement false lead to the legacy switch row; with isDefaultOpenAgreement
        // true, the layout is hidden.
        val supportNewSign =
            payChannelItem?.agreementButtonModel == 2  // 选择使用哪个签约功能
        when {
            supportNewSign -> {
                if (recommendAgreement != 2) {
                    showNewStyle(payChannelItem)
                } else {
                    hideSignLayout()
                }
            }
            !isDefaultOpenAgreement -> {    // 免密
                showAliSignGuideView(payChannelItem)
            }
            else -> {
                hideSignLayout()
            }
        }

    }

    /**
     * Example: with the double-button layer hidden, the label is white whether the button is
     * enabled or not; with it visible, it is a2_tips when enabled and a5_tips when disabled. A
     * later updatePayBtnStyle call overwrites this colour.
     */
    fun setSubmitBtnEnable(enabled: Boolean) {
        findViewById<View>(R.id.btn_pay).isEnabled = enabled
        findViewById<TextView>(R.id.tv_buy_text).setTextColor(
            context.resources.getColor(
                when {
                    btnSignAllLayer?.visibility != View.VISIBLE -> R.color.a3_white
                    enabled -> R.color.a2_tips
                    else -> R.color.a5_tips
                }
            )
        )
    }


    /**
     * Inflates the footer with no parent; an empty label falls back to the default "more channels"
     * string, the arrow follows moreSymbol, and an empty discount text hides that line.
     */
    private fun getMoreView(
        mContext: Context,
        moreSymbol: Boolean,
        moreStr: String?,
        moreDiscountText: String?,
    ): View? {
        val inflater = LayoutInflater.from(mContext)
        val moreView =
            inflater.inflate(R.layout.hellopay_pay_style_more, null) ?: return null

        val morePaySwicth = moreView.findViewById<TextView>(R.id.btn_more_channel)

        // 文案为空时使用默认文案
        val strDefaultStr =
            if (moreStr.isNullOrEmpty()) {
                mContext.getString(
                        R.string.hellopay_more_paychannel
                    )
            } else {
                moreStr
            }

        morePaySwicth.text = strDefaultStr

        moreView.findViewById<ImageView>(R.id.arrow).visibility =
            if (moreSymbol) {
                View.VISIBLE
            } else {
                View.GONE
            }

        moreView.findViewById<TextView>(R.id.tv_more_discount).apply {
            if (!moreDiscountText.isNullOrEmpty()){
                text = moreDiscountText
                visibility = View.VISIBLE
            }else{
                text = ""
                visibility = View.GONE
            }
        }
        return moreView
    }

    /**
     * 设置支付按钮的立减优惠布局
     *
     * @param discountText
     * - 双按钮样式：不显示
     * - 为空：不显示
     * - other：显示立减文案
     */
    fun setPayBtnDiscountText(discountText:String?){
        // Stored before the visibility check, so the text survives a switch to the double-button
        // style and can be shown again later.
        payButtonTipText = discountText
        if (btnSignAllLayer?.visibility == View.VISIBLE) {//双按钮样式
            findViewById<TextView>(R.id.tv_buy_tip).apply {
                text = ""
                visibility = View.GONE
            }
        }else{//单按钮样式
            findViewById<TextView>(R.id.tv_buy_tip).apply {
                if (discountText.isNullOrEmpty()){
                    text = ""
                    visibility = View.GONE
                }else{
                    text = payButtonTipText
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
