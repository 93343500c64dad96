/*
 * Builds an agreement dialog. The content view is a vertical container with a scrolling body text
 * above a partly clickable protocol line. setupLayout measures the finished dialog against the
 * screen size. If the dialog is taller than 60% of the screen height, it caps the root at that
 * height and gives the content container whatever is left after the top and bottom containers. The
 * Builder fills a ProtocolAlertState, and create() passes it to a new AlertDialogProvider5, whose
 * state getter casts it back.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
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
import com.cytavel.ui.util.applyLineSpacing
import com.cytavel.ui.widget.HMUIPartClickView

/**
 * 协议弹窗：可滚动的内容文本，下方为可点击的协议文本。
 */
class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {

    /**
     * The title only decides whether a content view exists at all; this method shows contentText,
     * firstText and lastText but never the title itself.
     */
    override fun createContentView(context: Context): View? {
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }

        val contentContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // The ContextThemeWrapper applies the theme resource to this scroll view alone; the text
        // view and protocol view are still built with the plain context.
        val contentScrollView = object : ScrollView(
            ContextThemeWrapper(
                context, 2131886954
            )
        ) {}
        contentScrollView.run {
            // Fading edges at the top and bottom of the scroll area show that more text lies
            // beyond the visible part; their length is set just below.
            isVerticalFadingEdgeEnabled = true
            setPadding(
                0, resources.getDimensionPixelSize(2131165704), 0, 0
            )
            setFadingEdgeLength(
                resources.getDimensionPixelSize(2131165685)
            )
        }

        val contentTextView = TextView(context).also {
            setViewTag(it, "tag_content_text_view")
            it.text = state.contentText
            it.applyLineSpacing(lineSpaceMultiplier = 1.4.toFloat())
            it.setTextColor(-0x1000000)
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.resources.getDimensionPixelSize(2131165645).toFloat()
            )
            it.setPadding(
                it.resources.getDimensionPixelSize(2131165647),
                0,
                it.resources.getDimensionPixelSize(2131165647),
                0
            )
        }
        contentScrollView.addView(contentTextView)
        val contentScrollViewParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // With WRAP_CONTENT height and weight 1, the scroll view takes only the space the
        // container has left once it is given a fixed height. The long body then scrolls instead
        // of pushing the protocol line out of view.
        contentScrollViewParams.weight = 1f
        contentScrollViewParams.rightMargin = contentScrollView.resources.getDimensionPixelSize(
            2131165691
        )
        contentScrollViewParams.leftMargin = contentScrollView.resources.getDimensionPixelSize(
            2131165691
        )
        contentContainer.addView(contentScrollView, contentScrollViewParams)

        // Padding here comes from its own dimensions, separate from the body text's side padding
        // and the scroll view's margins.
        val spanClickTextView = HMUIPartClickView(context).also {
            setViewTag(it, "tag_content_protocol_view")
            it.setPadding(
                it.resources.getDimensionPixelSize(2131165661),
                it.resources.getDimensionPixelSize(2131165635),
                it.resources.getDimensionPixelSize(2131165661),
                it.resources.getDimensionPixelSize(2131165646)
            )
            it.setText(state.firstText, state.lastText)
            // Only lastText gets the listener, and it is null when withProtocol was never called.
            it.setLastTextOnClickListener(state.lastClickListener)
        }
        val protocolTextViewParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        contentContainer.addView(spanClickTextView, protocolTextViewParams)
        contentContainer.viewTreeObserver.addOnGlobalLayoutListener {
        }
        return contentContainer
    }

    /**
     * The base layout runs first, so the measure pass below sees the finished view tree before any
     * height is capped.
     */
    override fun setupLayout(
        context: Context, rootView: RelativeLayout, topView: View?,
        contentView: View?, buttonView: View?, bottomView: View?
    ) {
        super.setupLayout(context, rootView, topView, contentView, buttonView, bottomView)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val size = Point()
        defaultDisplay.getSize(size)
        // AT_MOST with the display size yields the dialog's natural height, bounded by the screen.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.AT_MOST)
        )
        // Example: on a 2000 px tall display the limit is 1200 px. A 1500 px dialog is capped to
        // 1200, and with a 200 px top container and a 300 px bottom container the content gets 700
        // px. A 1000 px dialog is left unchanged.
        if (rootView.measuredHeight > size.y * 0.6) {
            val maxHeight = (size.y * 0.6).toInt()
            val layoutParams = contentContainer.layoutParams
            layoutParams.height = (maxHeight - topContainer.measuredHeight
                    - bottomContainer.measuredHeight)
            contentContainer.layoutParams = layoutParams
            // Replaces the root's layout params with full width and the fixed capped height.
            rootView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, maxHeight
            )
        }
    }

    val state: ProtocolAlertState
        get() = alertParams as ProtocolAlertState

    /**
     * The text fields default to empty strings, so setText and the body view never receive null
     * when withProtocol or withContentText is skipped.
     */
    class ProtocolAlertState : AlertParams() {
        var firstText: CharSequence = ""
        var lastText: CharSequence = ""
        var lastClickListener: View.OnClickListener? = null
        var contentText: CharSequence = ""
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        override fun createAlertParams(): AlertParams {
            return ProtocolAlertState()
        }

        init {
            orientation = LinearLayout.VERTICAL
        }

        fun withContentText(contentText: CharSequence): Builder {
            (alertParams as ProtocolAlertState).contentText = contentText
            return this
        }

        /**
         * Sets the first text, last text and listener together, since the protocol line needs all
         * three.
         */
        fun withProtocol(first: CharSequence, last: CharSequence, onClickListener: View.OnClickListener): Builder {
            (alertParams as ProtocolAlertState).firstText = first
            (alertParams as ProtocolAlertState).lastText = last
            (alertParams as ProtocolAlertState).lastClickListener = onClickListener
            return this
        }

        override fun create(): ProviderDialog {
            return ProviderDialog(context, AlertDialogProvider5().also { provider ->
                provider.alertParams = alertParams
            })
        }
    }
}
