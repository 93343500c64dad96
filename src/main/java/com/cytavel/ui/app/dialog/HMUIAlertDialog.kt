/*
 * Alert dialog whose layout is inflated when it is constructed and filled by an
 * IDialogContentProvider. The provider gets top, content and bottom views plus an optional close
 * view, and is told before and after they are added. The inflated root becomes the window content
 * only in show(), after super.show(). Window width, dimming and background are applied at the same
 * time.
 */
package com.cytavel.ui.app.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2
import com.caltalor.hzk.R

class HMUIAlertDialog : AlertDialog {
    /**
     * Fixed at construction; it supplies every view and gets both layout hooks.
     */
    private val contentProvider: IDialogContentProvider
    /**
     * Assigned by initView, which every constructor calls, so show and findViewByTag can rely on
     * it.
     */
    private lateinit var rootView: View
    private lateinit var topContainer: FrameLayout
    private lateinit var contentContainer: FrameLayout
    private lateinit var bottomContainer: FrameLayout

    constructor(context: Context, themeResId: Int, iDialogContentProvider: IDialogContentProvider) : super(
        context,
        themeResId
    ) {
        contentProvider = iDialogContentProvider
        initView()
    }

    constructor(context: Context, iDialogContentProvider: IDialogContentProvider) : super(context) {
        contentProvider = iDialogContentProvider
        initView()
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener,
        iDialogContentProvider: IDialogContentProvider
    ) : super(context, cancelable, cancelListener) {
        contentProvider = iDialogContentProvider
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the XML root's own layout params are not applied here.
        rootView = inflater.inflate(2131493188, null)
        bindViews(rootView)
        // Runs before any view is added, so the provider can adjust the empty containers. The root
        // must be a RelativeLayout, or the cast throws.
        contentProvider.onAttachContainers(
            context,
            this,
            rootView as RelativeLayout,
            topContainer,
            contentContainer,
            bottomContainer
        )
        fillContainers(
            rootView as RelativeLayout,
            topContainer,
            contentContainer,
            bottomContainer
        )
        // Only touches outside the dialog are ignored; back-key cancelling still follows the
        // cancelable setting.
        setCanceledOnTouchOutside(false)
    }

    private fun bindViews(rootView: View) {
        topContainer = rootView.findViewById(R.id.topContainer)
        contentContainer = rootView.findViewById(R.id.contentContainer)
        bottomContainer = rootView.findViewById(R.id.bottomContainer)
    }

    private fun fillContainers(
        rootView: RelativeLayout,
        topContainer: FrameLayout,
        contentContainer: FrameLayout,
        bottomContainer: FrameLayout
    ) {
        // A null view leaves its slot empty. A view without layout params is added full width with
        // wrap-content height, and a view that has params keeps them. The same rule is used for
        // all three slots.
        val topView = contentProvider.getTopView(context)
        topView?.let {
            if (it.layoutParams == null) {
                topContainer.addView(
                    it, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                topContainer.addView(it)
            }
        }
        val contentView = contentProvider.getContentView(context)
        contentView?.let {
            if (it.layoutParams == null) {
                contentContainer.addView(
                    it, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                contentContainer.addView(it)
            }
        }
        val bottomView = contentProvider.getBottomView(context)
        bottomView?.let {
            if (it.layoutParams == null) {
                bottomContainer.addView(
                    it, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                bottomContainer.addView(it)
            }
        }

        // Added as the root's last child, so it draws above the containers. Its click listener
        // replaces any listener the provider set and dismisses the dialog.
        val closeView = contentProvider.getCloseView(context)
        closeView?.let {
            rootView.addView(it)
            it.setOnClickListener { this@HMUIAlertDialog.dismiss() }
        }
        // Receives null for each slot the provider left empty.
        contentProvider.onContentsAdded(context, rootView, topView, contentView, bottomView, closeView)
    }

    /**
     * For a BaseTopicAndButtonAlertDialogProviderV2, the width is a fixed dimension and a window
     * animation is set. Otherwise portrait width is the screen width minus twice a margin
     * dimension: 1080 px screen and 48 px margin gives 984 px. Landscape uses the fixed dimension.
     */
    private fun applyWindowLayout() {
        window?.apply {
            attributes = attributes.apply {
                dimAmount = 0.5f
                horizontalMargin = 0f
                val display = windowManager.defaultDisplay
                val point = Point()
                display.getSize(point)
                if (contentProvider is BaseTopicAndButtonAlertDialogProviderV2) {
                    width = context.resources.getDimensionPixelSize(2131165673)
                    setWindowAnimations(2131886924)
                } else {
                    width = if (isPortrait()) point.x - context.resources.getDimensionPixelSize(2131165680) * 2 else context.resources.getDimensionPixelSize(2131165673)
                }
            }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this lets text fields in the provider's views bring up the soft keyboard.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent window background leaves only the inflated layout visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun isPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    override fun show() {
        super.show()
        // Set after super.show, so the inflated root replaces the default alert content. Each show
        // sets it and the window layout again.
        setContentView(rootView)
        applyWindowLayout()
    }

    /**
     * Searches the whole root, close view included. It works before show, and the caller's choice
     * of T is not checked.
     */
    fun <T : View> findViewByTag(tag: String): T {
        return rootView.findViewWithTag(tag)
    }
}
