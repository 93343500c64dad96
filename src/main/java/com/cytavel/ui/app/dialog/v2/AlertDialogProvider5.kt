/*
 * Builds a dialog body with a scrolling message above an agreement line whose trailing part is
 * clickable, and limits the whole dialog to 70% of the screen height. Builder setters write into a
 * TextProtocolContent, and createDialog gives that params object to a new AlertDialogProvider5
 * wrapped in a ProviderDialog. createContentView and setupLayout read it through the casting
 * `params` property. setupLayout runs the base layout first, then measures the result and, if it
 * is too tall, shrinks contentContainer and fixes the dialog's height.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.util.TextUtil
import com.cytavel.ui.widget.HMUIPartClickView

//协议弹窗
class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {

    override fun createContentView(context: Context): View? {
        val content = params
        if (content.title.isNullOrEmpty()) {//标题为空时不创建内容视图
            return null
        }
        // Vertical stack: the weighted scroll area comes first and the agreement line goes below
        // it.
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        //文本内容
        val textWrapper = ContextThemeWrapper(
            context,
            R.style.dialog_text_style
        )
        // The scroll view is built on the themed wrapper, but the TextView inside it uses the
        // plain context, so dialog_text_style reaches only the scroll container.
        val textLay = object : ScrollView(textWrapper) {
            // 只在底部显示渐隐效果
            override fun getTopFadingEdgeStrength(): Float = 0f
        }
        // Fading must be enabled here for the length set below to take effect; with the top
        // strength forced to 0, only the bottom edge fades.
        textLay.isVerticalFadingEdgeEnabled = true
        textLay.setPadding( 0, textLay.resources.getDimensionPixelSize(R.dimen.dialog_content_padding), 0, 0)
        textLay.setFadingEdgeLength(textLay.resources.getDimensionPixelSize(R.dimen.dialog_halt_text_height))
        val textContent = TextView(context)
        setViewTag(textContent, "tag_content_text_view")
        textContent.text = content.contentText
        TextUtil.setLineSpacing(textContent, 1.4f)
        textContent.setTextColor(Color.parseColor("#5A6066"))
        // The size is in raw pixels because getDimensionPixelSize has already converted it; using
        // SP here would scale it a second time.
        textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textContent.resources.getDimensionPixelSize(R.dimen.dialog_content_font_size).toFloat())
        textContent.setPadding(textContent.resources.getDimensionPixelSize(R.dimen.common_padding), 0, textContent.resources.getDimensionPixelSize(R.dimen.common_padding), 0)
        textLay.addView(textContent)
        val textLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // When setupLayout caps contentContainer's height, the weight lets this scroll area give up
        // the lost space. The agreement line keeps its wrap height.
        textLp.weight = 1.0f
        // The 30dp side margins sit outside the text's own common_padding, so the message is inset
        // more than the agreement line, which has only common_padding.
        textLp.rightMargin = textLay.resources.getDimensionPixelSize(R.dimen.dp_30)
        textLp.leftMargin = textLay.resources.getDimensionPixelSize(R.dimen.dp_30)
        view.addView(textLay, textLp)

        val protocolView = HMUIPartClickView(context)
        setViewTag(protocolView, "tag_content_protocol_view")
        protocolView.setPadding(
            protocolView.resources.getDimensionPixelSize(R.dimen.common_padding),
            protocolView.resources.getDimensionPixelSize(R.dimen.dialog_content_padding),
            protocolView.resources.getDimensionPixelSize(R.dimen.common_padding),
            protocolView.resources.getDimensionPixelSize(R.dimen.dialog_title_padding_bottom)
        )
        // If setAgreement was never called, both parts are empty strings and the listener passed
        // below is null.
        protocolView.setText(content.firstText, content.lastText)
        protocolView.setLastTextOnClickListener(content.listener)
        val protocolLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.addView(protocolView, protocolLp)
        return view
    }

    /**
     * The cast runs on every access and throws ClassCastException if alertParams holds any other
     * AlertParams subtype.
     */
    val params get() = alertParams as TextProtocolContent

    override fun setupLayout(context: Context, dialogView: RelativeLayout, titleView: View?, messageView: View?, bottomView: View?, backgroundView: View?) {
        super.setupLayout(context, dialogView, titleView, messageView, bottomView, backgroundView)
        /*
         * 内容超过屏幕高度的0.7时，限制弹窗高度，内容区域随之压缩
         */
        val windowMgr = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowMgr.defaultDisplay
        val displayPoint = Point()
        display.getSize(displayPoint)
        // AT_MOST lets the dialog measure smaller than the screen but never larger in either
        // direction.
        val dialogViewMeasure = View.MeasureSpec.makeMeasureSpec(displayPoint.x, View.MeasureSpec.AT_MOST)
        val dialogViewMeasure1 = View.MeasureSpec.makeMeasureSpec(displayPoint.y, View.MeasureSpec.AT_MOST)
        // No layout has happened yet, so an explicit measure within the screen bounds is needed.
        // It also fills topContainer and bottomContainer measured heights, which the code below reads.
        dialogView.measure(dialogViewMeasure, dialogViewMeasure1)
        val dialogHeight = dialogView.measuredHeight
        // Example: a 2000 px tall screen gives maxHeight 1400. A dialog measured at 1800 is
        // capped, and with a 300 px top and a 200 px bottom the content gets 1400 - 300 - 200 =
        // 900.
        val maxHeight = (displayPoint.y * 0.7).toInt()
        if (dialogHeight > maxHeight) {
            val layoutParams = contentContainer.layoutParams
            // The content area gets only what the top and bottom containers leave, so those two
            // keep their measured heights.
            val finalViewHeight = maxHeight - topContainer.measuredHeight - bottomContainer.measuredHeight
            layoutParams.height = finalViewHeight
            contentContainer.layoutParams = layoutParams
            // The dialog itself is also pinned to maxHeight at full width, replacing whatever
            // layout params it had before.
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
            dialogView.layoutParams = lp
        }
    }

    /**
     * Both texts default to empty strings, and the listener defaults to null.
     */
    class TextProtocolContent : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var contentText: CharSequence = ""
        var firstText: CharSequence = ""
        var lastText: CharSequence = ""
        var listener: View.OnClickListener? = null
    }

    /**
     * On construction it passes VERTICAL to the base builder's setOrientation, while the 6_7 and 8
     * builders pass HORIZONTAL.
     */
    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        override fun createParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return TextProtocolContent()
        }

        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        /**
         * It casts the builder's params to TextProtocolContent, as the other setters do, and
         * returns the builder for chaining.
         */
        fun setContentText(contentText: CharSequence): Builder {
            (params as TextProtocolContent).contentText = contentText
            return this
        }

        /**
         * Both agreement texts and the click listener are set together, so the clickable last part
         * always comes with its handler.
         */
        fun setAgreement(first: CharSequence, last: CharSequence, onClickListener: View.OnClickListener): Builder {
            val content = params as TextProtocolContent
            content.firstText = first
            content.lastText = last
            content.listener = onClickListener
            return this
        }

        open override fun createDialog(): ProviderDialog {
            val context = this.context
            // The new provider receives this builder's params object, which createContentView and
            // setupLayout then read.
            val dialog = AlertDialogProvider5()
            dialog.alertParams = params
            return ProviderDialog(context, dialog)
        }
    }
}
