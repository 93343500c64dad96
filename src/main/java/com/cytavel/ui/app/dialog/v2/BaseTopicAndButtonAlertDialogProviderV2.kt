/*
 * Builds an alert dialog with a title, buttons and optional close icon from an AlertParams. The
 * nested Builder collects settings into a lazily created AlertParams, subclasses hold it in
 * alertParams, and the create methods turn it into a title TextView, a close icon and a button
 * row. setupDialog stores the dialog and root view, so it must run before any create method that
 * tags views. Each tagged view carries a string tag for findViewByTag, plus the dialog under
 * R.id.dialog_view_tag. A button click runs the config's close listener and then dismisses the
 * dialog.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.app.dialog.v2.widget.HMUIFillButtonV2
import com.cytavel.ui.app.dialog.v2.widget.HMUIStrokeButtonV2
import com.cytavel.ui.util.UiDefaults
import com.cytavel.ui.util.ViewUtils2
import com.cytavel.ui.widget.HMUIButton

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 * Subclasses must assign alertParams before any method here reads it, because every view built
 * here is driven by it.
 */
abstract class BaseTopicAndButtonAlertDialogProviderV2 : IDialogContentProvider {

    protected lateinit var rootView: ViewGroup
    protected lateinit var topContainer: ViewGroup
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var bottomContainer: ViewGroup
    /**
     * Set in setupDialog, stored on every tagged view, and dismissed by each button click.
     */
    protected lateinit var dialog: ProviderDialog
    protected lateinit var alertParams: AlertParams

    /**
     * Searches the whole root view, so tags such as tag_button_1 or tag_title_text_view find any
     * view built here.
     */
    override fun <T : View> findViewByTag(tag: String): T? {
        return rootView.findViewWithTag<T>(tag)
    }

    override fun createButtonView(context: Context): View? {
        // Returns a view only when showCloseButton is set; otherwise the dialog has no close icon.
        if (alertParams.showCloseButton) {
            return ImageView(context).apply {
                setImageResource(R.drawable.icon_circle_close)
                setViewTag(this, "tag_button_close")
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Pins the icon to the top end corner, using END on API 17 and later and RIGHT
                    // before that.
                    addRule(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                            RelativeLayout.ALIGN_PARENT_END //此属性值为21
                        else
                            RelativeLayout.ALIGN_PARENT_RIGHT) //此属性值为11
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    // rightMargin is used rather than an end margin, so the inset always stays on
                    // the right side.
                    rightMargin = context.resources.getDimensionPixelSize(R.dimen.mtrl_space_24)
                    topMargin = context.resources.getDimensionPixelSize(R.dimen.mtrl_space_24)
                }
            }
        }
        return null

    }

    override fun setupLayout(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        contentView: View?,
        bottomView: View?,
        buttonView: View?
    ) {
        // Content padding and button spacing change only when a button row exists; without one,
        // the content keeps its own padding.
        if (bottomView != null) {
            contentView?.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_40),
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_40),
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_40),
                0
            )
            ViewUtils2.applySpacing(bottomView, 20)
        }
    }

    override fun createContentView(context: Context): View? {
        // No content by default; subclasses return their body view.
        return null
    }

    override fun setupDialog(
        context: Context, dialog: ProviderDialog, rootView: RelativeLayout,
        topContainer: FrameLayout, contentContainer: FrameLayout, bottomContainer: FrameLayout
    ) {
        this.dialog = dialog
        this.rootView = rootView
        // The containers are looked up by id in rootView rather than taken from the parameters.
        this.topContainer = rootView.findViewById(R.id.topContainer)
        this.contentContainer = rootView.findViewById(R.id.contentContainer)
        this.bottomContainer = rootView.findViewById(R.id.bottomContainer)
        // backgroundRes comes from the builder and defaults to UiDefaults.defaultDialogBackground.
        rootView.setBackgroundResource(alertParams.backgroundRes)
    }

    /**
     * Reads dialog, so it may only be called after setupDialog.
     */
    protected fun setViewTag(view: View, id: String) {
        view.tag = id
        view.setTag(R.id.dialog_view_tag, dialog)
    }

    override fun createBottomView(context: Context): View? {
        // With no buttons there is no bottom view.
        if (alertParams.buttons.isEmpty()) {
            return null
        }
        return LinearLayout(context).apply {
            setPadding(
                alertParams.paddingLeft,
                alertParams.paddingTop,
                alertParams.paddingRight,
                alertParams.paddingBottom
            )
            orientation = alertParams.orientation
            // In a vertical row, bigSpace goes above each button but the first. In a horizontal
            // row, each inner edge gets smallSpace, so neighbouring buttons end up bigSpace apart.
            val bigSpace = resources.getDimensionPixelSize(R.dimen.mtrl_dialog_space_16)
            val smallSpace = bigSpace / 2
            val buttonSize = alertParams.buttons.size
            val lastIndex = alertParams.buttons.lastIndex
            alertParams.buttons.forEachIndexed { index, dialogConfig ->
                addView(createButton(context, dialogConfig).apply {
                    // Tags are 1-based, so the first button is tag_button_1.
                    setViewTag(this, "tag_button_" + (index + 1))
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.dip(dialogConfig.titleTextSize)
                ).apply {
                    // Weight 1 on every button lets the LinearLayout share any spare space equally
                    // among them.
                    weight = 1f
                    // Orientations other than HORIZONTAL or VERTICAL get no margins.
                    when (orientation) {
                        LinearLayout.HORIZONTAL -> applyHorizontalMargin(
                            this,
                            index,
                            0,
                            lastIndex,
                            buttonSize,
                            smallSpace
                        )
                        LinearLayout.VERTICAL -> applyTopMargin(this, bigSpace, index, 0)
                    }
                })
            }
        }
    }

    /**
     * button间隔
     */
    private fun applyTopMargin(
        params: LinearLayout.LayoutParams,
        topMargin: Int,
        currentIndex: Int,
        firstIndex: Int
    ) {
        // The first button gets no top margin, so the row starts flush with its padding.
        if (currentIndex != firstIndex) {
            params.topMargin = topMargin
        }
    }

    /**
     * 仅有一个按钮，不处理，有两个按钮，则间隔
     */
    private fun applyHorizontalMargin(
        params: LinearLayout.LayoutParams,
        currentIndex: Int,
        firstIndex: Int,
        lastIndex: Int,
        buttonSize: Int,
        margin: Int
    ) {
        // A single button gets no margins.
        if (buttonSize == 1) {
            return
        }
        // Example with three buttons and margin 8: index 0 gets right 8, index 1 gets left 8 and
        // right 8, and index 2 (the last) gets left 8 only. That leaves 16 between each pair.
        when (currentIndex) {
            firstIndex -> {
                params.rightMargin = margin
            }
            else -> {
                params.leftMargin = margin
                if (currentIndex == lastIndex) {
                    return
                }
                params.rightMargin = margin
            }
        }
    }

    protected fun createButton(context: Context, buttonParams: IDialogContentProvider.DialogConfig): HMUIButton {
        // 0: fill button, 1: stroke button
        val button: HMUIButton = when (buttonParams.buttonType) {
            // Any buttonType other than 0 or 1 throws IllegalArgumentException before a view
            // exists.
            0 -> HMUIFillButtonV2(context)
            1 -> HMUIStrokeButtonV2(context)
            else -> throw IllegalArgumentException("unknown button type -> ${buttonParams.buttonType}")
        }
        button.text = buttonParams.title
        // contentTextSize is treated as sp and converted to pixels for the text size.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.sp(buttonParams.contentTextSize).toFloat())
        // setHeight gets titleTextSize as raw pixels, unlike the dp conversion applied in
        // createBottomView's layout params.
        button.setHeight(buttonParams.titleTextSize)
        // Only fill buttons take titleColor as their background resource and contentColor as their
        // text color; stroke buttons keep their own styling.
        if (buttonParams.buttonType == 0) {
            button.setBackgroundResource(buttonParams.titleColor)
            button.setTextColor(ContextCompat.getColor(context, buttonParams.contentColor))
        }
        // The config's isCanceledOnTouchOutside chooses between bold and normal text.
        if (buttonParams.isCanceledOnTouchOutside) {
            button.setTypeface(null, Typeface.BOLD)
        } else {
            button.setTypeface(null, Typeface.NORMAL)
        }

        // The listener is read once here, so a later change to the config's closeListener does not
        // affect this button.
        val currentCloseListener = buttonParams.closeListener
        button.setOnClickListener { view ->
            currentCloseListener?.onClick(view)
            // Dismiss runs after the optional listener on every click, whether or not a listener
            // is set.
            dialog.dismiss()
        }
        return button
    }

    override fun createTopView(context: Context): View? {
        // A null or empty title yields no top view.
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }
        return TextView(context).apply {
            setViewTag(this, "tag_title_text_view")
            setPadding(
                alertParams.titlePaddingLeft,
                alertParams.titlePaddingTop,
                alertParams.titlePaddingRight,
                alertParams.titlePaddingBottom
            )
            text = alertParams.title
            // titleTextSize is already in pixels, because Builder's init sets it from a dimension.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleTextSize.toFloat())
            setTextColor(ContextCompat.getColor(context, R.color.mtrl_text_black))
            gravity = Gravity.CENTER
            // Fake bold draws heavier strokes without needing a bold typeface.
            paint.isFakeBoldText = true
        }
    }

    /**
     * Collects settings into AlertParams and leaves building the ProviderDialog to subclasses
     * through createDialog.
     */
    abstract class Builder(val context: Context) {
        private var alertParams: AlertParams? = null

        /**
         * These defaults are written through params, which calls the open createParams during
         * construction. An override of createParams must therefore not depend on subclass
         * properties, since those are initialized later.
         */
        init {
            params.titleTextSize =
                context.resources.getDimensionPixelSize(R.dimen.mtrl_text_size_big_standard)
            setTitlePadding(
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_40),
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_40),
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_40),
                0
            )

            setLayoutPadding(
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_32),
                0,
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_32),
                context.resources.getDimensionPixelSize(R.dimen.mtrl_space_36)
            )
        }

        /**
         * Created on first access through createParams and then cached in alertParams, so every
         * setter edits the same instance.
         */
        protected val params: AlertParams
            get() {
                val currentParams = alertParams
                return currentParams ?: createParams().apply {
                    alertParams = this
                }
            }

        open fun setTitle(title: CharSequence): Builder {
            params.title = title
            return this
        }

        open fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            params.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        open fun setShowCloseButton(showCloseButton: Boolean): Builder {
            params.showCloseButton = showCloseButton
            return this
        }

        /**
         * Buttons are appended in call order, which sets both their order on screen and their tag
         * numbers.
         */
        open fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder {
            params.buttons.add(hmuiButton)
            return this
        }

        /**
         * Returns Unit rather than Builder, so it cannot be chained.
         */
        fun setLayoutPadding(left: Int, top: Int, right: Int, bottom: Int) {
            params.paddingLeft = left
            params.paddingTop = top
            params.paddingRight = right
            params.paddingBottom = bottom
        }

        fun setTitlePadding(left: Int, top: Int, right: Int, bottom: Int) {
            params.titlePaddingLeft = left
            params.titlePaddingTop = top
            params.titlePaddingRight = right
            params.titlePaddingBottom = bottom
        }

        /**
         *@param orientation LinearLayout.HORIZONTAL/LinearLayout.VERTICAL
         */
        open fun setOrientation(orientation: Int): Builder {
            params.orientation = orientation
            return this
        }

        open fun setBackgroundRes(backgroundRes: Int): Builder {
            params.backgroundRes = backgroundRes
            return this
        }

        /**
         * Override to supply an AlertParams subclass with extra fields.
         */
        open fun createParams(): AlertParams {
            return AlertParams()
        }

        abstract fun createDialog(): ProviderDialog
    }

    /**
     * Mutable settings shared by Builder and the provider; all padding values are in pixels.
     */
    open class AlertParams {
        ///标题
        var title: CharSequence? = null
        var titleTextSize = 0

        //点击外部是否消失
        var canceledOnTouchOutside = true

        //显示关闭按钮
        var showCloseButton = false

        //按钮集合
        val buttons = arrayListOf<IDialogContentProvider.DialogConfig>()

        /**
         * Vertical by default, which stacks buttons with bigSpace between them.
         */
        var orientation = LinearLayout.VERTICAL

        var paddingLeft = 0
        var paddingRight = 0
        var paddingTop = 0
        var paddingBottom = 0

        var titlePaddingLeft = 0
        var titlePaddingRight = 0
        var titlePaddingTop = 0
        var titlePaddingBottom = 0

        var showBottomContainer = true

        /**
         * setupDialog uses this as the root background.
         */
        var backgroundRes = UiDefaults.defaultDialogBackground
    }
}
