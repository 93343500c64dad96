/*
 * Builds the views of an alert-style dialog: an optional centered title, an optional close icon in
 * the top corner, and a row or column of buttons, all driven by one AlertParams. A Builder
 * subclass fills that AlertParams, with default title size and paddings set in its init block, and
 * implements create(). The provider's create*View callbacks read the provider's alertParams, so
 * setAlertParams must be called before any of them. setupDialog stores the dialog, root view and
 * containers. Because setViewTag reads the lateinit dialog field, views are only tagged without an
 * exception after setDialog has run.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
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
import com.cytavel.ui.R
import com.cytavel.ui.util.ViewUtils2
import com.cytavel.ui.widget.HMUIButton
import com.cytavel.ui.widget.HMUIFillButton
import com.cytavel.ui.widget.HMUIStrokeButton

/**
 * 描述: 带title和button的dialog
 */
abstract class BaseTopicAndButtonAlertDialogProvider : IDialogContentProvider {

    // 根view
    private lateinit var rootView: ViewGroup

    // 顶部容器
    private lateinit var topContainer: ViewGroup

    // 内容容器
    private lateinit var contentContainer: ViewGroup

    // 底部按钮容器
    private lateinit var bottomContainer: ViewGroup

    /**
     * Read by every create*View method; it is lateinit, so any read before setAlertParams throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var alertParams: AlertParams

    /**
     * Stored by setupDialog and attached to every view passed to setViewTag under the key
     * R.id.dialog_id.
     */
    private lateinit var dialog: ProviderDialog

    /**
     * Chainable setters that all write into one lazily created AlertParams; subclasses decide in
     * create() how that AlertParams reaches a provider and a ProviderDialog.
     */
    abstract class Builder(private val context: Context) {

        /**
         * Stays null until the alertParams getter first runs, which happens in the init block
         * below.
         */
        private var _alertParams: AlertParams? = null

        open fun setOrientation(orientation: Int): Builder {
            alertParams.setOrientation(orientation)
            return this
        }

        open fun setTitle(title: CharSequence): Builder {
            alertParams.setTitle(title)
            return this
        }

        open fun setCancelable(cancelable: Boolean): Builder {
            alertParams.setCancelable(cancelable)
            return this
        }

        /**
         * Buttons are appended in call order, and duplicates are kept; that order sets each
         * button's index, its tag number and its margins in createBottomView.
         */
        open fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder {
            alertParams.getButtons().add(hmuiButton)
            return this
        }

        abstract fun create(): ProviderDialog

        /**
         * On first access this creates the params through createAlertParams and caches them, so
         * every setter and the init defaults write into the same instance.
         */
        protected val alertParams: AlertParams
            get() {
                val temp: AlertParams = _alertParams ?: createAlertParams()
                _alertParams = temp
                return temp
            }

        /**
         * Runs from the init block during superclass construction, so an override in a subclass
         * must not rely on that subclass's own fields, which are not yet initialized.
         */
        open fun createAlertParams(): AlertParams {
            return AlertParams()
        }

        fun getContext(): Context {
            return context
        }

        open fun setShowCloseButton(showCloseButton: Boolean): Builder {
            alertParams.setShowCloseButton(showCloseButton)
            return this
        }

        /**
         * Padding of the button bar in pixels; it returns Unit, so it cannot be chained like the
         * other setters.
         */
        fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
            alertParams.setPaddingLeft(left)
            alertParams.setPaddingTop(top)
            alertParams.setPaddingRight(right)
            alertParams.setPaddingBottom(bottom)
        }

        /**
         * Padding around the title TextView in pixels; it also returns Unit.
         */
        fun setTitlePadding(left: Int, top: Int, right: Int, bottom: Int) {
            alertParams.setTitlePaddingLeft(left)
            alertParams.setTitlePaddingTop(top)
            alertParams.setTitlePaddingRight(right)
            alertParams.setTitlePaddingBottom(bottom)
        }

        /**
         * Defaults: title text size x24, title padding x20 on left, top and right with none below,
         * and bar padding x16 on each side, 0 on top and x20 at the bottom. Setter calls made
         * after construction override these values.
         */
        init {
            alertParams.setTitleSize(
                context.resources.getDimensionPixelSize(R.dimen.x24)
            )
            setTitlePadding(
                context.resources.getDimensionPixelSize(R.dimen.x20),
                context.resources.getDimensionPixelSize(R.dimen.x20),
                context.resources.getDimensionPixelSize(R.dimen.x20),
                0
            )
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.x16),
                0,
                context.resources.getDimensionPixelSize(R.dimen.x16),
                context.resources.getDimensionPixelSize(R.dimen.x20)
            )
        }
    }

    /**
     * Mutable settings holder with every size in pixels. Defaults are cancelable, auto-dismiss,
     * vertical buttons and no close icon.
     */
    class AlertParams {

        private var title: CharSequence? = null

        private var titleSize = 0

        private var paddingLeft = 0
        private var paddingRight = 0
        private var paddingTop = 0
        private var paddingBottom = 0

        private var titlePaddingLeft = 0
        private var titlePaddingRight = 0
        private var titlePaddingTop = 0
        private var titlePaddingBottom = 0

        private var showCloseButton = false

        private var cancelable = true

        /**
         * getButtons returns this same list, so additions made through it change what
         * createBottomView builds.
         */
        private val buttons = ArrayList<IDialogContentProvider.DialogConfig>()

        // 希望设置的dialog的父LinearLayout的方向
        private var orientation = LinearLayout.VERTICAL

        private var autoDismiss = true

        companion object {
            @JvmStatic
            fun noop() {}
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun setTitleSize(titleSize: Int) {
            this.titleSize = titleSize
        }

        fun setShowCloseButton(showCloseButton: Boolean) {
            this.showCloseButton = showCloseButton
        }

        fun setOrientation(orientation: Int) {
            this.orientation = orientation
        }

        fun setTitle(title: CharSequence) {
            this.title = title
        }

        fun setAutoDismiss(autoDismiss: Boolean) {
            this.autoDismiss = autoDismiss
        }

        fun setPaddingLeft(paddingLeft: Int) {
            this.paddingLeft = paddingLeft
        }

        fun setPaddingRight(paddingRight: Int) {
            this.paddingRight = paddingRight
        }

        fun setPaddingTop(paddingTop: Int) {
            this.paddingTop = paddingTop
        }

        fun setPaddingBottom(paddingBottom: Int) {
            this.paddingBottom = paddingBottom
        }

        fun setTitlePaddingLeft(titlePaddingLeft: Int) {
            this.titlePaddingLeft = titlePaddingLeft
        }

        fun setTitlePaddingRight(titlePaddingRight: Int) {
            this.titlePaddingRight = titlePaddingRight
        }

        fun setTitlePaddingTop(titlePaddingTop: Int) {
            this.titlePaddingTop = titlePaddingTop
        }

        fun setTitlePaddingBottom(titlePaddingBottom: Int) {
            this.titlePaddingBottom = titlePaddingBottom
        }

        fun getTitle(): CharSequence? {
            return title
        }

        fun getTitleSize(): Int {
            return titleSize
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun getButtons(): ArrayList<IDialogContentProvider.DialogConfig> {
            return buttons
        }

        fun getOrientation(): Int {
            return orientation
        }

        fun getPaddingLeft(): Int {
            return paddingLeft
        }

        fun getPaddingRight(): Int {
            return paddingRight
        }

        fun getPaddingTop(): Int {
            return paddingTop
        }

        fun getPaddingBottom(): Int {
            return paddingBottom
        }

        fun getTitlePaddingLeft(): Int {
            return titlePaddingLeft
        }

        fun getTitlePaddingRight(): Int {
            return titlePaddingRight
        }

        fun getTitlePaddingTop(): Int {
            return titlePaddingTop
        }

        fun getTitlePaddingBottom(): Int {
            return titlePaddingBottom
        }

        fun isShowCloseButton(): Boolean {
            return showCloseButton
        }

        fun isAutoDismiss(): Boolean {
            return autoDismiss
        }

    }

    // 给view设置tag, 并绑定所属的dialog
    protected fun setViewTag(view: View, tag: String) {
        // The plain tag is what findViewByTag matches on.
        view.tag = tag
        // The keyed tag lets the owning dialog be read back from the view with
        // getTag(R.id.dialog_id).
        view.setTag(R.id.dialog_id, dialog)
    }

    /**
     * The layout is made only of the top, close-button and bottom views, so no separate content
     * view is given.
     */
    override fun createContentView(context: Context): View? {
        return null
    }

    protected fun getRootView(): ViewGroup {
        return rootView
    }

    protected fun setRootView(rootView: ViewGroup) {
        this.rootView = rootView
    }

    protected fun setTopContainer(topContainer: ViewGroup) {
        this.topContainer = topContainer
    }

    protected fun setContentContainer(contentContainer: ViewGroup) {
        this.contentContainer = contentContainer
    }

    protected fun setBottomContainer(bottomContainer: ViewGroup) {
        this.bottomContainer = bottomContainer
    }

    protected fun setAlertParams(alertParams: AlertParams) {
        this.alertParams = alertParams
    }

    protected fun getAlertParams(): AlertParams {
        return alertParams
    }

    protected fun setDialog(dialog: ProviderDialog) {
        this.dialog = dialog
    }


    protected fun getTopContainer(): ViewGroup {
        return topContainer
    }

    protected fun getContentContainer(): ViewGroup {
        return contentContainer
    }

    protected fun getBottomContainer(): ViewGroup {
        return bottomContainer
    }

    protected fun getDialog(): ProviderDialog {
        return dialog
    }
    /**
     * Type 0 makes a filled button and type 1 a stroke button; any other value throws, which
     * aborts the whole createBottomView call. The click listener receives the config, this
     * provider and the config's close listener.
     */
    private fun createButton(context: Context, config: IDialogContentProvider.DialogConfig): HMUIButton {
        val button = when (config.getButtonType()) {
            0 -> {
                HMUIFillButton(context)
            }
            1 -> {
                HMUIStrokeButton(context)
            }
            else -> {
                throw java.lang.IllegalArgumentException("unknown button type -> ${config.getButtonType()}")
            }
        }
        button.text = config.getTitle()
        val listener = config.getCloseListener()
        button.setOnClickListener(ButtonClickListener(config, this, listener))
        return button
    }

    /**
     * For horizontal bars a lone button gets no margin, the first gets only a right margin, the
     * last only a left margin, and middle ones get both. With half margins, each gap adds up to
     * one full margin: with three buttons and margin 14, the gaps are 14+14 and 14+14 when called
     * with x28/2.
     */
    private fun applyHorizontalMargins(
        lp: LinearLayout.LayoutParams,
        index: Int,
        startIndex: Int,
        endIndex: Int,
        size: Int,
        margin: Int
    ) {
        if (size == 1) {
            return
        }
        when (index) {
            startIndex -> {
                lp.rightMargin = margin
            }
            endIndex -> {
                lp.leftMargin = margin
            }
            else -> {
                lp.leftMargin = margin
                lp.rightMargin = margin
            }
        }
    }

    /**
     * For vertical bars every button except the first gets the full margin above it, so the gap
     * between stacked buttons equals one margin and nothing is added above the first.
     */
    private fun applyTopMargin(lp: LinearLayout.LayoutParams, margin: Int, index: Int, startIndex: Int) {
        if (index == startIndex) {

        } else {
            lp.topMargin = margin
        }
    }

    /**
     * Makes no changes when there is no bottom view, for example when no buttons were added.
     * Otherwise it pads the top view by x20 on left, top and right and passes the bottom view to
     * ViewUtils2.adjustLayoutParams with 20.
     */
    override fun setupLayout(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        titleView: View?,
        contentView: View?,
        bottomView: View?
    ) {
        bottomView ?: return
        topView?.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.x20),
            context.resources.getDimensionPixelSize(R.dimen.x20),
            context.resources.getDimensionPixelSize(R.dimen.x20),
            0
        )
        ViewUtils2.adjustLayoutParams(bottomView, 20)
    }

    /**
     * The three containers are looked up by id inside rootView, so rootView must contain
     * topContainer, contentContainer and bottomContainer ids.
     */
    override fun setupDialog(
        context: Context,
        dialog: ProviderDialog,
        rootView: RelativeLayout,
        topContainer: FrameLayout,
        contentContainer: FrameLayout,
        bottomContainer: FrameLayout
    ) {
        setDialog(dialog)
        setRootView(rootView)

        // 默认父view是个RelativeLayout
        setTopContainer(rootView.findViewById(R.id.topContainer))
        setContentContainer(rootView.findViewById(R.id.contentContainer))
        setBottomContainer(rootView.findViewById(R.id.bottomContainer))
    }

    /**
     * Returns null when there are no buttons, so the dialog gets no bottom view.
     */
    override fun createBottomView(context: Context): View? {
        val buttons = alertParams.getButtons()
        if (buttons.isEmpty()) {
            return null
        }

        val buttonsBar = LinearLayout(context)
        buttonsBar.setPadding(
            alertParams.getPaddingLeft(),
            alertParams.getPaddingTop(),
            alertParams.getPaddingRight(),
            alertParams.getPaddingBottom()
        )
        buttonsBar.orientation = alertParams.getOrientation()
        val margin = buttonsBar.resources.getDimensionPixelSize(R.dimen.x28)
        // Half of x28 goes on each side of a horizontal gap, so neighbours end up one full x28
        // apart.
        val emdMargin = margin/2

        val startIndex = 0
        // With one button startIndex and endIndex are both 0; the size == 1 check in
        // applyHorizontalMargins handles that case before the index match.
        val endIndex: Int = (buttons.size - 1)
        val size = buttons.size
        buttons.forEachIndexed { index, config ->
            val button = createButton(context, config)
            // Tags are numbered from 1, so findViewByTag("tag_button_1") returns the first added
            // button.
            setViewTag(button, "tag_button_${index + 1}")

            // position layout params
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.x48)
            )
            // Every button gets the same weight, so no button is given more of the bar than
            // another.
            lp.weight = 1f
            // Orientation values other than HORIZONTAL and VERTICAL get no margins at all.
            when (buttonsBar.orientation) {
                LinearLayout.HORIZONTAL -> {
                    applyHorizontalMargins(lp, index, startIndex, endIndex, size, emdMargin)
                }
                LinearLayout.VERTICAL -> {
                    applyTopMargin(lp, margin, index, startIndex)
                }
            }
            buttonsBar.addView(button, lp)
        }

        return buttonsBar
    }

    override fun createTopView(context: Context): View? {
        val title = alertParams.getTitle()

        // A null or empty title produces no top view at all.
        if (title.isNullOrEmpty()) {
            return null
        }

        val textView = TextView(context).apply {
            setViewTag(this, "tag_title_text_view")
            setPadding(
                alertParams.getTitlePaddingLeft(),
                alertParams.getTitlePaddingTop(),
                alertParams.getTitlePaddingRight(),
                alertParams.getTitlePaddingBottom()
            )
            text = alertParams.getTitle()
            // The unit is pixels because titleSize comes from getDimensionPixelSize.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.getTitleSize().toFloat())
            setTextColor(Color.parseColor("#242729"))
            gravity = Gravity.CENTER
        }
        return textView
    }

    override fun createButtonView(context: Context): View? {
        // Returns null unless the close button was requested through setShowCloseButton.
        if (alertParams.isShowCloseButton()) {

            // close button
            val imageView = ImageView(context)
            imageView.setImageResource(R.drawable.ic_dialog_close2)
            // 给图片view确认一个tag 提供追溯能力
            val view = imageView
            setViewTag(view, "tag_button_close")

            // position layout params
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // On API 17 and above it aligns to the end edge, which follows layout direction; older
            // versions align to the right. The margin below is still set on the right side.
            layoutParams.addRule(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) RelativeLayout.ALIGN_PARENT_END else RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.rightMargin = context.resources.getDimensionPixelSize(R.dimen.x14)
            layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.x14)
            imageView.layoutParams = layoutParams

            return imageView
        } else {
            return null
        }
    }

    /**
     * Searches rootView and its descendants for the first view whose tag equals the given tag, and
     * returns null when none matches. It needs setupDialog to have set rootView, and the cast to T
     * is unchecked.
     */
    override fun <T : View> findViewByTag(tag: String): T? {
        return rootView.findViewWithTag(tag)
    }
}
