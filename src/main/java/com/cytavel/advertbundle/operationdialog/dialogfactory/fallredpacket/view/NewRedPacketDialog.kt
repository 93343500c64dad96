/*
 * Shows a centered reward dialog whose look and content come from a Builder and its
 * NewPageContentBean. newInstance attaches the Builder. initViews inflates the layout and wires
 * the click handlers to both the Builder's listener and the optional user listener. initParams
 * uses rootView to style the header image or Lottie animation, the buttons, the footer strip and
 * the award list. Once a receive succeeds, upDateDialogInfo sets isReceived and either dismisses
 * with a toast or refills the list and restyles the buttons through setBtn, which switches to the
 * "after" texts, colors and backgrounds.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.ColorUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.NewRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.common.view.ext.getString
import com.cytavel.common.view.ext.gone
import com.cytavel.common.view.ext.visible
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.ui.widget.HMUIToast
import java.util.ArrayList

/**
 * Passes Gravity.CENTER and true to BaseDialog; width and window animation are set later in
 * setupDialogConfig.
 */
class NewRedPacketDialog(context: Context) : BaseDialog(Gravity.CENTER, true, context) {
    /**
     * initParams replaces this with the Builder's redPacketPageContentBean, so a value set through
     * setPacketPageContentBean before then is lost.
     */
    private var packetPageContentBean: NewPageContentBean? = null
    /**
     * Only stored and returned by the accessors here; nothing in this class invokes it.
     */
    private var receieveCallBack: ReceieveCallback? = null
    /**
     * Starts false and becomes true only when upDateDialogInfo gets a non-null list; setBtn and
     * every click handler read it to choose "before" or "after" behaviour.
     */
    private var isReceived = false //点击领取成功后的
    /**
     * Assigned only by newInstance; while null, initParams, setCover and the click handlers mostly
     * do nothing.
     */
    private var builder: Builder? = null
    /**
     * Notified right after the Builder's dialogClickListener on refuse, receive and close clicks,
     * so both listeners see the same events.
     */
    private var userClickListener: FallRedPacketDialogClickListener? = null
    /**
     * Gives BaseDialog the listener registered on the Builder, or null when there is no Builder.
     */
    override val dialogChangedListener: DialogChangedListener?
        get() = builder?.adDialogChangedListener

    private fun setDialog() {}

    interface ReceieveCallback {
        fun onResponse(recieveSuccess: Boolean)
    }
    fun setReceieveCallback(receieveCallBack: ReceieveCallback) {
        this.receieveCallBack = receieveCallBack
    }

    fun getRecieveCallback(): ReceieveCallback? {
        return receieveCallBack
    }

    /**
     * Width is 76.8% of the screen width, truncated: a 1080 px wide screen gives 829 px (829.44).
     * Touches outside the window do not cancel the dialog.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.run {
            val lp = attributes

            //宽度

            lp.width = (context.resources.displayMetrics.widthPixels * 0.768f).toInt()

            //进入退出的动画
            lp.windowAnimations = R.style.style_operation_dialog_window;
            // The attributes are assigned back so the window applies the changed width and
            // animation.
            attributes = lp
        }

        dialog?.setCanceledOnTouchOutside(false)
    }

    fun setPacketPageContentBean(packetPageContentBean: NewPageContentBean?) {
        this.packetPageContentBean = packetPageContentBean
    }

    fun getPacketPageContentBean() : NewPageContentBean?{
        return packetPageContentBean
    }

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
         userClickListener = listener
    }

    /**
     * Restyles the view's existing GradientDrawable in place. With gradient style it uses start
     * and end colors. Otherwise it uses one solid color. Each default is a color resource id that
     * ColorUtils falls back to. It returns early if the style or view is null or the needed color
     * string is missing. A background that is not a GradientDrawable throws ClassCastException,
     * which is logged.
     */
    private fun setDrawableFromStyle(styleBean: StyleBean?, view: View?, isFill: Boolean = true, defaultStartColor:Int, defaultEndColor:Int, defaultColor:Int){
        if (styleBean == null || view == null){
            return
        }
        try {
            val roundRect = view.background as GradientDrawable
            if (styleBean.isGradient) {
                val startColor = ColorUtils.getColorValue(context, styleBean.backgroundStart
                    ?: return, defaultStartColor)
                val endColor = ColorUtils.getColorValue(context, styleBean.backgroundEnd
                    ?: return, defaultEndColor)
                // isHorizontal picks left-to-right, otherwise top-to-bottom; e.g. start red and
                // end orange gives a vertical red-to-orange fade by default.
                roundRect.orientation = if (styleBean.isHorizontal) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM
                roundRect.colors = intArrayOf(startColor, endColor)
            } else {
                roundRect.setColor(ColorUtils.getColorValue(context, styleBean.backgroundPure ?: return, defaultColor))
            }
            // 非填充样式加描边
            if (!isFill) {
                // The 1 dp outline color comes from the defaultColor resource, not from the style
                // bean.
                roundRect.setStroke(1.dp2px, ContextCompat.getColor(context, defaultColor))
            }

            view.background = roundRect
        } catch (e: Exception) {
            ErrorLogger.e(e.message)
        }
    }

    /**
     * The header gets the Builder's drawable, or an ImageLoader2 load when topImgJson ends in
     * ".gif". Neither happens unless both the drawable and topImgJson are non-null.
     */
    override fun initParams() {
        packetPageContentBean = builder?.redPacketPageContentBean

        builder?.run {
            drawable?.let {
                rootView?.findViewById<AppCompatImageView>(R.id.fall_red_packet_header_img)?.apply {
                    packetPageContentBean?.topBgNew?.topImgJson?.let { topImgJson ->
                        if (topImgJson.endsWith(".gif")) {
                            ImageLoader2.into(ImageOptions.errorBuilder(0).scale(Config.SCALE.FIT_CENTER).display(packetPageContentBean?.topBgNew?.topImgJson), this)
                        } else {
                            setImageDrawable(it)
                        }
                    }
                }
            }
        }
        // All three fallbacks use the same head color, so a missing style color still gives a flat
        // default header.
        setDrawableFromStyle(styleBean = packetPageContentBean?.topBgNew?.redPacketColor, view = rootView?.findViewById<LinearLayout>(R.id.ll_head_bg), defaultStartColor = R.color.ad_color_red_packet_head_default, defaultEndColor = R.color.ad_color_red_packet_head_default, defaultColor = R.color.ad_color_red_packet_head_default)
        // A ".json" topImgJson swaps the static header for the Lottie view. The static image may
        // already hold the Builder drawable, but it is hidden.
        packetPageContentBean?.topBgNew?.topImgJson?.let {
            if (it.endsWith(".json")) {
                rootView?.findViewById<AppCompatImageView>(R.id.fall_red_packet_header_img)?.gone()
                rootView?.findViewById<SafeLottieAnimationView>(R.id.fall_red_packet_lottie)?.visible()

                // The load result may be null; then the Lottie view stays visible but shows
                // nothing.
                LottieHelper.loadLottie(context, it) {
                    it?.let {
                        rootView?.findViewById<SafeLottieAnimationView>(R.id.fall_red_packet_lottie)?.apply {
                            // INFINITE repeat keeps the header animation looping for as long as
                            // the dialog is open.
                            repeatCount = ValueAnimator.INFINITE
                            setComposition(it)
                            playAnimation()
                        }
                    }
                }
            }
        }
        //直接发奖不弹框
        val autoSend = builder?.autoSendPrize == true
        // In auto-send mode the action buttons are hidden and only the close icon is offered.
        // Otherwise setBtn styles the buttons for the current isReceived state.
        if (autoSend) {
            rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.gone()
            rootView?.findViewById<AppCompatImageView>(R.id.iv_close)?.visible()
        } else {
            rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.visible()
            setBtn()
        }
        // Runs after the button setup, so its visibility and size changes to ll_bottom_btn
        // override the ones just made.
        setCover(styleBean = packetPageContentBean?.footBg)
        rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter is given the Builder's award list. The empty ArrayList is used only when
            // there is no Builder.
            adapter = NewRedPacketListAdapter(builder?.awardList ?: ArrayList<AwardBean>(), builder?.autoSendPrize).apply {
                // Passes the Builder's report hook to the adapter.
                mTopInter = builder?.reportInter
                packetPageContentBean?.topBgNew?.btnUseBg?.let {
                    bindUseBtn(it)
                }
                // FallRedPacketDialogClickListener extends OnItemClickListener, so the same object
                // also receives item clicks from the list.
                builder?.dialogClickListener?.run {
                    setOnClickListener(this)
                }
            }
        }
    }

    /**
     * Lays out the footer strip and list spacing for four cases. Auto-send with up to 3 awards
     * hides the strip and removes padding. Auto-send with more awards shows a 43 dp strip with no
     * buttons, a 30 dp bottom margin and 8 dp padding. Manual mode shows a 60 dp strip, with a 58
     * dp margin for up to 3 awards, or a 30 dp margin and 28 dp padding for more.
     */
    private fun setCover(styleBean: StyleBean?) {
        val mBuilder = builder ?: return
        // awardList is declared non-null in Builder, so this branch runs whenever a Builder is
        // present.
        if (mBuilder.awardList != null) {
            if (mBuilder.autoSendPrize) {
                if (mBuilder.awardList.size <= 3) {
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.setPadding(0, 0, 0, 0)
                    rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.gone()
                } else {
                    rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.visible()
                    rootView?.findViewById<AppCompatTextView>(R.id.ad_dialog_receive)?.gone()
                    rootView?.findViewById<AppCompatTextView>(R.id.ad_dialog_refuse)?.gone()

                    rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.layoutParams?.apply {
                        height = DpUtils.dp2px(43f)
                    }
                    rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.background = ContextCompat.getDrawable(context, R.drawable.icon_bottom_bg)

                    (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.layoutParams as FrameLayout.LayoutParams).apply {
                        this.setMargins(DpUtils.dp2px(10f), DpUtils.dp2px(6f), DpUtils.dp2px(10f), DpUtils.dp2px(30f))
                    }
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.setPadding(0, 0, 0, DpUtils.dp2px(8f))
                }

            } else {
                rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.visible()

                rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.apply {
                    this.layoutParams?.height = DpUtils.dp2px(60f)
                    this.background = ContextCompat.getDrawable(this@NewRedPacketDialog.context, R.drawable.icon_bottom_bottom_bg)
                }

                // With up to 3 awards the list is short, so the 58 dp bottom margin clears the
                // whole 60 dp strip instead of scrolling under it.
                if (mBuilder.awardList.size <= 3) {
                    (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.layoutParams as FrameLayout.LayoutParams).apply {
                        this.setMargins(DpUtils.dp2px(10f), DpUtils.dp2px(6f), DpUtils.dp2px(10f), DpUtils.dp2px(58f))
                    }
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.setPadding(0, 0, 0, 0)

                } else {
                    (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.layoutParams as FrameLayout.LayoutParams).apply {
                        this.setMargins(DpUtils.dp2px(10f), DpUtils.dp2px(6f), DpUtils.dp2px(10f), DpUtils.dp2px(30f))
                    }
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.setPadding(0, 0, 0, DpUtils.dp2px(28f))

                }

            }
            // Glide loads the image asynchronously. When it arrives, it replaces the strip
            // background chosen above, whichever case applied.
            styleBean?.backgroundImage?.let {
                Glide.with(context)
                    .load(it)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                            rootView?.findViewById<LinearLayout>(R.id.ll_bottom_btn)?.background = BitmapDrawable(context.resources, resource)
                        }
                    })
            }
        }
    }

    /**
     * Collects the dialog's configuration. The set* methods return the Builder for chaining, the
     * bind* methods return nothing, and create hands the Builder to newInstance.
     */
    class Builder(context: Context) : AdBuilder(context) {
        var redPacketPageContentBean: NewPageContentBean? = null
        var title: String? = null
        var desc: String? = null
        var titleColor: String? = null
        var autoSendPrize = false
        /**
         * 描述文字颜色
         */
        var descColor: String? = null
        var drawable: Drawable? = null
        var dialogClickListener: FallRedPacketDialogClickListener? = null
        var onDialogOtherClickListener: OnDialogOtherClickListener? = null
        /**
         * Defaults to an empty list, so the adapter and setCover never see null from a Builder.
         */
        var awardList: List<AwardBean> = ArrayList<AwardBean>()
        var reportInter : NewRedPacketListAdapter.ReportInter? = null
        var componentKey: String? = null

        fun bindOnDialogOtherClickListener(listener: OnDialogOtherClickListener?) {
            onDialogOtherClickListener = listener
        }

        fun bindReportInter(report: NewRedPacketListAdapter.ReportInter?) {
            reportInter = report
        }

        fun setPageContent(contentBeanRedPacket: NewPageContentBean): Builder {
            this.redPacketPageContentBean = contentBeanRedPacket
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

        fun setDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun setAutoSendPrize(autoSendPrize: Boolean) : Builder {
            this.autoSendPrize = autoSendPrize
            return this
        }


        /**
         * The Builder itself is kept in the dialog, so later changes to its fields are visible to
         * initParams and to the click handlers.
         */
        override fun create(): NewRedPacketDialog {
            return NewRedPacketDialog.newInstance(this)
        }

        fun setComponentKey(componentKey: String?): Builder {
            this.componentKey = componentKey
            return this
        }

        fun setDialogTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setAwardList(list : List<AwardBean> ): Builder {
            this.awardList = list
            return this
        }

        fun setDialogDesc(desc: String?): Builder {
            this.desc = desc
            return this
        }

        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?): Builder {
            this.dialogClickListener = dialogClickListener
            return this
        }
    }

    /**
     * onReceive also receives showTemporary() and getBtnAfterAppLink. The listener can use them to
     * decide where to go after receiving, since the dialog does not route anything itself.
     */
    interface FallRedPacketDialogClickListener : BaseQuickAdapter.OnItemClickListener {
        fun onReceive(isReceived: Boolean , hasReuseBtn : Boolean? , url : String?)
        fun onRefuse(isReceived: Boolean)
        fun onCloseDialog()
    }

    /**
     * When showTemporary() is true, the refuse button is shown and styled with its before or after
     * variant. Otherwise the receive button gets 16 dp side margins, refuse is hidden and the
     * close icon is shown. The receive button is then styled in both cases.
     */
    private fun setBtn() {
        if (packetPageContentBean?.showTemporary() == true) {
            if (null != packetPageContentBean) {
                val textValue: String?
                val textColor: String?
                val textBgStyle: StyleBean?
                rootView?.findViewById<AppCompatTextView>(R.id.ad_dialog_refuse)?.visible()
                if (isReceived) {
                    // The !! calls rely on the null check just above; isReceived picks the
                    // post-receive cancel text, color and background.
                    textValue = packetPageContentBean!!.cancelBtnAfterText
                    textColor = packetPageContentBean!!.cancelBtnAfterColor
                    textBgStyle = packetPageContentBean!!.cancelBtnAfterBg
                } else {
                    textValue = packetPageContentBean!!.cancelBtnText
                    textColor = packetPageContentBean!!.cancelBtnColor
                    textBgStyle = packetPageContentBean!!.cancelBtnBg
                }
                setRefuseBtn(textValue, textColor, textBgStyle)
            }
        } else {
            (rootView?.findViewById<AppCompatTextView>(R.id.ad_dialog_receive)?.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = (DpUtils.dp2px(16f))
                marginEnd = (DpUtils.dp2px(16f))
            }
            rootView?.findViewById<AppCompatTextView>(R.id.ad_dialog_refuse)?.gone()
            rootView?.findViewById<AppCompatImageView>(R.id.iv_close)?.visible()
        }
        // The "after" getters are used once upDateDialogInfo has set isReceived, so the receive
        // button changes text and color in place.
        val textValue: String?
        val textColor: String?
        val textBgStyle: StyleBean?
        if (isReceived) {
            textValue = packetPageContentBean?.getBtnAfterText
            textColor = packetPageContentBean?.getBtnAfterColor
            textBgStyle = packetPageContentBean?.getBtnAfterBg
        } else {
            textValue = packetPageContentBean?.getBtnText
            textColor = packetPageContentBean?.getBtnColor
            textBgStyle = packetPageContentBean?.getBtnBg
        }
        setReceiveBtn(textValue, textColor, textBgStyle)
    }

    /**
     *
     * 设置领取按钮样式
     * @param textValue 文案
     * @param textColor 文字颜色
     * @param textBgStyle 背景色样式
     */
    private fun setReceiveBtn(textValue: String?, textColor: String?, textBgStyle: StyleBean?) {
        //领取优惠
        val mTvReceive = rootView?.findViewById<AppCompatTextView>(R.id.ad_dialog_receive)
                ?: return
        // Uses the filled style with a two-color default gradient, so there is no outline.
        setDrawableFromStyle(styleBean = textBgStyle, view = mTvReceive, defaultStartColor = R.color.ad_color_phase_one_default, defaultEndColor = R.color.ad_color_phase_two_default, defaultColor = R.color.ad_color_phase_one_default)

        mTvReceive.setTextColor(ColorUtils.getColorValue(mTvReceive.context, textColor, R.color.phase_one_font_color_default))
        // With no configured text, the fallback is the "received" string after a successful
        // receive, and "look" before it.
        mTvReceive.text = textValue ?: mTvReceive.getString(if (isReceived) R.string.red_packet_received_btn else R.string.look)
    }

    /**
     *
     * 设置拒绝按钮样式
     * @param textValue 文案
     * @param textColor 文字颜色
     * @param textBgStyle 背景色样式
     */
    private fun setRefuseBtn(textValue: String?, textColor: String?, textBgStyle: StyleBean?) {
        //拒绝优惠
        val mTvRefuse = rootView?.findViewById<AppCompatTextView>(R.id.ad_dialog_refuse)
                ?: return
        // isFill = false adds the 1 dp outline, so the refuse button reads as secondary.
        setDrawableFromStyle(styleBean = textBgStyle, view = mTvRefuse, isFill = false, defaultStartColor = R.color.ad_color_bg_refuse_default, defaultEndColor = R.color.ad_color_bg_refuse_default, defaultColor = R.color.ad_color_bg_refuse_default)
        mTvRefuse.setTextColor(ColorUtils.getColorValue(mTvRefuse.context, textColor, R.color.phase_refuse_font_color_default))
        // The fallback string also follows isReceived: refuse_red_packet_fail after receiving,
        // refuse_red_packet_ok before.
        mTvRefuse.text = textValue ?: mTvRefuse.getString(if (isReceived) R.string.refuse_red_packet_fail else R.string.refuse_red_packet_ok)
    }

    /**
     * A null list is ignored and leaves isReceived unchanged. Otherwise isReceived is set first,
     * so later clicks and setBtn see the received state. If the page content asks to close, the
     * dialog shows a toast and dismisses. If not, it refreshes the list and buttons.
     */
    fun upDateDialogInfo(list: List<AwardBean>?) {
        if (list == null) return
        isReceived = true
        if (null != packetPageContentBean && packetPageContentBean!!.isCloseDialog) {
            HMUIToast.toast(context, context.getString(R.string.receive_red_packet_ok))
            dismiss()
        } else {
            rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.rv_fall_red_packet_list)?.run {
                (this.adapter as? NewRedPacketListAdapter)?.run {
                    (this.list as? ArrayList<AwardBean>)?.let { awards ->
                        awards.clear()
                        // The award items are replaced in place only when the adapter's list is an
                        // ArrayList; if not, only the buttons below change.
                        awards.addAll(list)
                        this.notifyDataSetChanged()
                    }
                }
            }

            // Restyles the buttons using the "after" variants now that isReceived is true.
            setBtn()

        }
    }

    /**
     * Inflates with the Builder's context and wires five click targets. Refuse and close notify
     * both listeners and dismiss. Receive notifies both listeners but leaves the dialog open for
     * upDateDialogInfo. Header and Lottie clicks route to the target app URL.
     */
    override fun initViews(): View {
        val view: View = View.inflate(builder?.context, R.layout.advertbundle_fall_red_packer_new, null)
        view.findViewById<AppCompatTextView>(R.id.ad_dialog_refuse).setOnClickListener(object : OnLazyClickListener {
            // Listeners are told whether the user had already received before the dialog
            // dismisses.
            override fun onLazyClick(view: View) {
                builder?.dialogClickListener?.onRefuse(isReceived)
                userClickListener?.onRefuse(isReceived)
                dismiss()
            }

        })

        //点击领取按钮
        view.findViewById<AppCompatTextView>(R.id.ad_dialog_receive).setOnClickListener(object : OnLazyClickListener {

            override fun onLazyClick(view: View) {
                // Every argument comes from the page content at click time, so a receive after
                // upDateDialogInfo reports isReceived = true.
                builder?.dialogClickListener?.onReceive(isReceived , packetPageContentBean?.showTemporary(), packetPageContentBean?.getBtnAfterAppLink)
                userClickListener?.onReceive(isReceived  , packetPageContentBean?.showTemporary(), packetPageContentBean?.getBtnAfterAppLink)
            }
        })


        //头部图点击
        view.findViewById<AppCompatImageView>(R.id.fall_red_packet_header_img).setOnClickListener(object : OnLazyClickListener {

            override fun onLazyClick(view: View) {
                packetPageContentBean?.let { packetPageContentBean ->
                    if (packetPageContentBean.judgeClickable(packetPageContentBean.topBgNew?.clickType)) {
                        packetPageContentBean.topBgNew?.targetUrl?.app?.let {
                            builder?.onDialogOtherClickListener?.onHeaderImageClick()
                            UrlRouter.with(context).route(it).open()
                            dismiss()
                        }
                    }
                }
            }
        })



        //lottie头部图点击
        view.findViewById<SafeLottieAnimationView>(R.id.fall_red_packet_lottie).setOnClickListener(object : OnLazyClickListener {

            // Applies the same rules as the static header image, so the Lottie header can be
            // clicked in the same way.
            override fun onLazyClick(view: View) {
                packetPageContentBean?.let { packetPageContentBean ->
                    if (packetPageContentBean.judgeClickable(packetPageContentBean.topBgNew?.clickType)) {
                        packetPageContentBean.topBgNew?.targetUrl?.app?.let {
                            builder?.onDialogOtherClickListener?.onHeaderImageClick()
                            UrlRouter.with(context).route(it).open()
                            dismiss()
                        }
                    }
                }
            }
        })


        //关闭按钮点击
        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(object : OnLazyClickListener {

            // Closing tells both listeners before dismissing, in the same order as refuse.
            override fun onLazyClick(view: View) {
                builder?.dialogClickListener?.onCloseDialog()
                userClickListener?.onCloseDialog()
                dismiss()
            }
        })
        return view
    }

    companion object{
        @JvmStatic
        fun newInstance(builder: Builder): NewRedPacketDialog {
            // The dialog uses the Builder's context, and the Builder is attached before returning.
            // Without this, initViews and initParams have no Builder to read.
            val dialog = NewRedPacketDialog(builder.context)
            dialog.builder = builder
            return dialog
        }
    }


    /**
     * Lets the caller react to a header tap before the dialog routes to its URL and dismisses.
     */
    interface OnDialogOtherClickListener {
        fun onHeaderImageClick()
    }

}
