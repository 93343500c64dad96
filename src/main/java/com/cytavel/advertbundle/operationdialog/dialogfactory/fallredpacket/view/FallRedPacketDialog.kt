/*
 * Builds and drives a centred red-packet reward popup. A Builder collects the title, description,
 * image, award list, colour strings and a page-content bean, and create() hands that Builder to a
 * new dialog. When the base dialog inflates and initialises the popup, the layout is filled from
 * the Builder and the bean, and each colour is parsed from an rgba(...) string with a colour
 * resource as fallback. Button clicks go first to the Builder's click listener and then to an
 * optional user listener. upDateDialogInfo() later switches the popup into its received state,
 * either closing it or restyling both buttons, and the isReceived flag it sets picks the fallback
 * button texts and is passed to the receive and refuse callbacks.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.getDp2px
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.FallRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.throttle.ViewUtils2
import com.cytavel.ui.widget.HMUIToast

/**
 * All content is read through builder?., and newInstance is the only place that attaches a
 * Builder, so a dialog built with the bare constructor gets none of the Builder's values.
 */
class FallRedPacketDialog constructor(context: Context) : BaseDialog(Gravity.CENTER, true, context) {

    private var packetPageContentBean: RedPacketPageContentBean? = null

    private var receieveCallBack: ReceieveCallback? = null

    private var builder: Builder? = null

    /**
     * Set to true only by upDateDialogInfo and never reset, so after the first call every receive
     * or refuse click reports true and null button texts fall back to the received-variant
     * strings.
     */
    private var isReceived = false

    /**
     * Notified after the Builder's listener on every button click, so both see the same isReceived
     * value.
     */
    private var userClickListener: FallRedPacketDialogClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): FallRedPacketDialog {
            val fallRedPacketDialog = FallRedPacketDialog(builder.context)
            fallRedPacketDialog.builder = builder
            return fallRedPacketDialog
        }
    }


    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    fun getRecieveCallback(): ReceieveCallback? {
        return receieveCallBack
    }

    /**
     * Every lookup goes through rootView?, so if no view hierarchy is present this changes
     * nothing.
     */
    override fun initParams() {
        // Cached so the click handlers and upDateDialogInfo read one bean without going back to
        // the Builder.
        packetPageContentBean = builder?.getRedPacketPageContentBean()
        builder?.drawable?.let {
            rootView?.findViewById<AppCompatImageView>(R.id.iv_fall_red_packet)?.setImageDrawable(it)
        }
        rootView?.findViewById<AppCompatTextView>(R.id.fall_title)?.apply {
            setTextColor(getColorFromRGBA(builder?.titleColor, R.color.operation_color_999999))
            // Only a null title falls back to the resource string; an empty title is shown as
            // empty.
            text = builder?.getTitle() ?: ViewUtils2.getString(this, R.string.td_popup_gold_title)
        }
        rootView?.findViewById<LinearLayout>(R.id.fall_info_container)?.apply {
            // Hidden for a null or empty description, though the text view below still receives
            // the fallback string.
            ViewUtils2.setVisible(this, !builder?.getDesc().isNullOrEmpty())
        }
        rootView?.findViewById<AppCompatTextView>(R.id.fall_info)?.apply {
            setTextColor(getColorFromRGBA(builder?.descColor, R.color.operation_color_999999))
            text = builder?.getDesc() ?: ViewUtils2.getString(this, R.string.td_popup_gold_buy_a_bike)
        }
        // length is null when desc is null, and null in 1..9 is false, so the extra container and
        // stroke are shown only for 1 to 9 characters; a 12-character description leaves them at
        // the layout's default visibility.
        builder?.getDesc()?.length.let {
            if (it in 1..9) {
                rootView?.findViewById<View>(R.id.ll_container)?.let { v -> ViewUtils2.show(v) }
                rootView?.findViewById<View>(R.id.view_stroke)?.let { v -> ViewUtils2.show(v) }
            }
        }

        val packetPageContentBean = this.packetPageContentBean
        //弹框背景样式
        setDrawableFromStyle(
            packetPageContentBean?.popupBgInfo,
            rootView?.findViewById<LinearLayout>(R.id.ll_red_packet_container),
            defaultStartColor = R.color.operation_ff6072,
            defaultEndColor = R.color.operation_ff6072,
            defaultColor = R.color.operation_ff6072
        )

        // With autoSendPrize the button box is hidden and only the close icon is offered;
        // otherwise the receive button is always styled and the refuse button is shown only when
        // showTemporary is true.
        if (builder?.autoSendPrize == true) {
            rootView?.findViewById<LinearLayout>(R.id.view_border_box)?.let { ViewUtils2.hide(it) }
            rootView?.findViewById<AppCompatImageView>(R.id.iv_cut_off_line)?.let { ViewUtils2.show(it) }
        } else {
            rootView?.findViewById<LinearLayout>(R.id.view_border_box)?.let { ViewUtils2.show(it) }
            setDrawableFromStyle(
                packetPageContentBean?.operationStyle,
                rootView?.findViewById<LinearLayout>(R.id.view_border_box),
                defaultStartColor = R.color.operation_FFEA4C,
                defaultEndColor = R.color.operation_FFEA4C,
                defaultColor = R.color.operation_FFEA4C
            )
            // Inside this branch the bean is smart-cast to non-null, since showTemporary == true
            // cannot hold for a null bean.
            if (packetPageContentBean?.showTemporary == true) {
                rootView?.findViewById<AppCompatTextView>(R.id.tv_refuse)?.let { ViewUtils2.show(it) }
                setRefuseBtn(
                    packetPageContentBean.temporaryBtn,
                    packetPageContentBean.temporaryBtnColor,
                    packetPageContentBean.temporBtnStyle
                )
            } else {
                //没有暂时不用按钮的时候,隐藏暂时不用按钮  并且显示关闭按钮
                rootView?.findViewById<AppCompatTextView>(R.id.tv_refuse)?.let { ViewUtils2.hide(it) }
                // The close icon takes the place of the missing refuse button; when the refuse
                // button is shown, the close icon keeps its layout visibility.
                rootView?.findViewById<AppCompatImageView>(R.id.iv_cut_off_line)?.let { ViewUtils2.show(it) }
            }
            setReceiveBtn(
                packetPageContentBean?.receiveBtn,
                packetPageContentBean?.receiveBtnColor,
                packetPageContentBean?.receiveBtnStyle
            )
        }
        rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_red_packet_gold_list)?.apply {
            layoutManager = LinearLayoutManager(this.context)
            // The adapter gets the same autoSendPrize flag, and item-child clicks in the list go
            // to the Builder's listener, which is why that listener type extends the adapter's
            // item-child listener.
            val adapter = FallRedPacketListAdapter(builder?.awardList ?: ArrayList(), builder?.autoSendPrize)
            adapter.setOnItemChildClickListener(builder?.getDialogClickListener())
            this.adapter = adapter
        }

    }

    /**
     * The handlers read builder, isReceived and the cached bean when clicked, not when inflated,
     * so a later upDateDialogInfo call changes what they report.
     */
    override fun initViews(): View {
        return View.inflate(builder?.context, R.layout.operation_layout_fall_red_packet, null).apply {
            findViewById<AppCompatTextView>(R.id.tv_refuse)
                .setOnClickListener(object : OnLazyClickListener {
                    override fun onLazyClick(view: View) {
                        builder?.getDialogClickListener()?.onRefuse(isReceived)
                        userClickListener?.onRefuse(isReceived)
                        // Refuse and close dismiss after notifying both listeners.
                        dismiss()
                    }
                })
            findViewById<AppCompatTextView>(R.id.tv_confirm)
                .setOnClickListener(object : OnLazyClickListener {
                    // Receive does not dismiss, which keeps the popup open so upDateDialogInfo can
                    // close it or switch it to the received state.
                    override fun onLazyClick(view: View) {
                        builder?.getDialogClickListener()?.onReceive(
                            isReceived,
                            packetPageContentBean?.showTemporary,
                            packetPageContentBean?.afterAppLink
                        )
                        userClickListener?.onReceive(
                            isReceived,
                            packetPageContentBean?.showTemporary,
                            packetPageContentBean?.afterAppLink
                        )
                    }
                })
            findViewById<AppCompatImageView>(R.id.iv_cut_off_line)
                .setOnClickListener(object : OnLazyClickListener {
                    override fun onLazyClick(view: View) {
                        builder?.getDialogClickListener()?.onCloseDialog()
                        userClickListener?.onCloseDialog()
                        dismiss()
                    }
                })
        }
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.apply {
            val lp = attributes
            // Full screen width minus twice the operation_dp_26 dimension: on a 1080px screen with
            // that dimension at 78px, the window is 924px wide.
            lp.width =
                context.resources.displayMetrics.widthPixels - 2 * context.resources.getDimensionPixelSize(
                    R.dimen.operation_dp_26
                )
            lp.windowAnimations = R.style.fall_red_packet_dialog_anim
            attributes = lp
        }
        // Taps outside the window do not dismiss the popup.
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Moves the popup into its received state; isReceived is set first so the setters below pick
     * the received fallback strings.
     */
    fun upDateDialogInfo() {
        isReceived = true
        val packetPageContentBean = this.packetPageContentBean
        // 关闭弹框
        if (packetPageContentBean?.isCloseDialog == true) {
            // With isCloseDialog set, a toast is shown and the popup closes without restyling the
            // buttons.
            HMUIToast.toast(context, context.getString(R.string.td_receive_time_out))
            dismiss()
        } else {
            // Only a visible refuse button is restyled; the receive button is restyled with the
            // after* fields in every case that does not close the popup, and null fields fall back
            // to defaults.
            if (packetPageContentBean?.showTemporary == true) {
                setRefuseBtn(
                    packetPageContentBean.afterCloseText,
                    packetPageContentBean.afterCloseTextColor,
                    packetPageContentBean.afterCloseBtnBg
                )
            }
            setReceiveBtn(
                packetPageContentBean?.afterBtnText,
                packetPageContentBean?.afterBtnColor,
                packetPageContentBean?.afterBtnBg
            )
        }
    }

    /**
     * Recolours the view's existing background drawable in place, either as a two-colour gradient
     * or as one solid colour. A null style or view leaves it untouched.
     */
    private fun setDrawableFromStyle(
        styleBean: StyleBean?,
        view: View?,
        isFill: Boolean = true,
        defaultStartColor: Int,
        defaultEndColor: Int,
        defaultColor: Int
    ) {
        if (styleBean == null || view == null) {
            return
        }
        try {
            // A background that is not a GradientDrawable throws here; the exception is caught and
            // logged and the view keeps its background.
            val drawableButton = (view.background as GradientDrawable)
            // A gradient needs both end strings and returns before any change if either is null,
            // while a string that fails to parse falls back to its default resource.
            if (styleBean.isGradient) {
                //渐变
                val backgroundStart = styleBean.backgroundStart ?: return
                val startColor = getColorFromRGBA(backgroundStart, defaultStartColor)
                val backgroundEnd = styleBean.backgroundEnd ?: return
                val endColor = getColorFromRGBA(backgroundEnd, defaultEndColor)
                drawableButton.orientation =
                    if (styleBean.isHorizontal) GradientDrawable.Orientation.LEFT_RIGHT else
                        GradientDrawable.Orientation.TOP_BOTTOM
                drawableButton.colors = intArrayOf(startColor, endColor)
            } else {
                //不是渐变
                val backgroundPure = styleBean.backgroundPure ?: return
                val pure = getColorFromRGBA(backgroundPure, defaultColor)
                drawableButton.setColor(pure)
            }
            // The outline style adds a 1dp stroke in the default colour; setRefuseBtn is the only
            // caller that asks for it.
            if (!isFill) {
                drawableButton.setStroke(getDp2px(1), ContextCompat.getColor(context, defaultColor))
            }
            view.background = drawableButton
        } catch (e: Exception) {
            ErrorLogger.e(e.message)
        }
    }

    // 解析 rgba(r,g,b,a) 格式的颜色, 解析失败时返回默认颜色
    private fun getColorFromRGBA(rgba: String?, defaultColor: Int): Int {
        // Resolved first so it is the result for null, empty or wrong-count input.
        var color = ContextCompat.getColor(context, defaultColor)
        if (rgba.isNullOrEmpty()) {
            return color
        }
        try {
            // The first five characters and the last one are dropped by position without checking
            // them. For example, "rgba(255,0,0,0.5)" becomes "255,0,0,0.5", alpha 0.5*255+0.5 =
            // 128 becomes 0x80 in the top byte, and the result is 0x80FF0000.
            val rgbaValues = rgba
                .subSequence(5, rgba.length - 1)
                .split(",")
                .map { it.trim() }
            // A string like "rgba(1,2,3)" splits into three values and yields the default colour.
            if (rgbaValues.size != 4) {
                return color
            }
            //a
            color = (rgbaValues[3].toFloat() * 255.0f + 0.5f).toInt() shl 24
            //r
            color = color or (rgbaValues[0].toInt() shl 16)
            //g
            color = color or (rgbaValues[1].toInt() shl 8)
            //b
            color = color or rgbaValues[2].toInt()
        } catch (e: Exception) {
            ErrorLogger.e(e.message)
        }
        return color
    }


    /**
     * Called by initParams with the initial receive fields and by upDateDialogInfo with the after*
     * fields; because the fallback text depends on isReceived, the same null text gives different
     * labels before and after receiving.
     */
    private fun setReceiveBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        val receiveBtn = rootView?.findViewById<AppCompatTextView>(R.id.tv_confirm) ?: return
        setDrawableFromStyle(
            textBgStyle,
            receiveBtn,
            defaultStartColor = R.color.operation_FFDB62,
            defaultEndColor = R.color.operation_FFDA5B,
            defaultColor = R.color.operation_FFDB62
        )
        receiveBtn.setTextColor(getColorFromRGBA(textColor, R.color.operation_500F00))
        receiveBtn.text =
            strText ?: ViewUtils2.getString(
                receiveBtn,
                if (isReceived) R.string.td_sure_open_receive else R.string.td_sure_open
            )
    }


    /**
     * Passes isFill false so the refuse button is drawn with a 1dp stroke, using operation_823900
     * for the stroke and for every fallback fill.
     */
    private fun setRefuseBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {

        val goodButton = rootView?.findViewById<AppCompatTextView>(R.id.tv_refuse) ?: return
        setDrawableFromStyle(
            textBgStyle,
            goodButton,
            false,
            R.color.operation_823900,
            R.color.operation_823900,
            R.color.operation_823900
        )
        goodButton.setTextColor(
            getColorFromRGBA(
                textColor,
                R.color.operation_7F1B00
            )
        )
        goodButton.text =
            strText ?: ViewUtils2.getString(
                goodButton,
                if (isReceived) R.string.td_sure_open_tips else R.string.td_sure_later
            )
    }

    /**
     * Most setters return the Builder for chaining; setTitle, setDesc, setDialogClickListener and
     * setRedPacketPageContentBean return Unit and are wrapped by setDialogTitle, setDialogDesc,
     * setFallRedPacketDialogClickListener and setPageContent. The dialog keeps a reference to this
     * Builder and reads it during initParams and at click time, so changes made after create() can
     * still take effect.
     */
    @Suppress("ImplicitNullableNothingType")
    class Builder(context: Context) : AdBuilder(context) {

        private var redPacketPageContentBean: RedPacketPageContentBean? = null

        private var title: String? = null

        private var desc: String? = null

        var drawable: Drawable? = null

        /**
         * Starts empty, so the list adapter always gets a non-null list.
         */
        var awardList: List<AwardBean> = ArrayList()

        /**
         * Also passed to the list adapter, so the rows and the buttons follow the same flag.
         */
        var autoSendPrize: Boolean = false

        private var dialogClickListener: FallRedPacketDialogClickListener? = null

        var titleColor: String? = null

        var descColor: String? = null

        var componentKey: String? = null

        fun setRedPacketPageContentBean(redPacketPageContentBean: RedPacketPageContentBean?) {
            this.redPacketPageContentBean = redPacketPageContentBean
        }

        fun setAutoSendPrize(autoSendPrize: Boolean): Builder {
            this.autoSendPrize = autoSendPrize
            return this
        }

        fun setComponentKey(componentKey: String?): Builder {
            this.componentKey = componentKey
            return this
        }

        fun setTitleColor(titleColor: String?): Builder {
            this.titleColor = titleColor
            return this
        }

        fun setDescColor(descColor: String?): Builder {
            this.descColor = descColor
            return this
        }

        fun getDialogClickListener(): FallRedPacketDialogClickListener? {
            return dialogClickListener
        }

        fun setDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?) {
            this.dialogClickListener = dialogClickListener
        }

        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?): Builder {
            setDialogClickListener(dialogClickListener)
            return this
        }

        fun getRedPacketPageContentBean(): RedPacketPageContentBean? {
            return redPacketPageContentBean
        }

        fun getTitle(): String? = title

        fun setTitle(title: String?) {
            this.title = title
        }

        fun getDesc(): String? = desc

        fun setDesc(desc: String?) {
            this.desc = desc
        }

        fun setDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun setAwardList(list: List<AwardBean>): Builder {
            this.awardList = list
            return this
        }

        fun setDialogTitle(title: String?): Builder {
            setTitle(title)
            return this
        }

        fun setDialogDesc(desc: String?): Builder {
            this.setDesc(desc)
            return this
        }

        fun setPageContent(contentBeanRedPacket: RedPacketPageContentBean): Builder {
            setRedPacketPageContentBean(contentBeanRedPacket)
            return this
        }


        /**
         * Each call yields a new dialog that shares this same Builder.
         */
        override fun create(): FallRedPacketDialog {
            return newInstance(this)
        }
    }

    fun setReceieveCallback(receieveCallBack: ReceieveCallback) {
        this.receieveCallBack = receieveCallBack
    }

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        userClickListener = listener
    }

    /**
     * Extends the adapter's item-child listener so the one object set on the Builder handles both
     * list item clicks and the three button clicks.
     */
    interface FallRedPacketDialogClickListener : BaseQuickAdapter.OnItemChildClickListener {

        /**
         * hasReuseBtn receives the bean's showTemporary and url its afterAppLink; both are null
         * when no bean is set.
         */
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)

        fun onRefuse(isReceived: Boolean)

        fun onCloseDialog()
    }

    interface ReceieveCallback {

        fun onResponse(recieveSuccess: Boolean)
    }
}
