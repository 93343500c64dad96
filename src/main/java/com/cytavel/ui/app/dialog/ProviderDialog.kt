/*
 * Hosts a dialog whose views come from an IDialogContentProvider. Each constructor stores the
 * provider and immediately inflates the root layout. It then lets the provider configure the
 * dialog, asks it for the top, content, bottom and button views, and places them. The root view
 * becomes the content only inside show, after the window exists, and the window size, dim and
 * background are applied right after. findViewByTag searches that root view, so it works from
 * construction on.
 */
package com.cytavel.ui.app.dialog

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
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2

/**
 * A dialog whose views are supplied by an [IDialogContentProvider], laid out like this :
 *
 * <pre>
 * ---------------------------------------
 * |             topContainer            |
 * |-------------------------------------|
 * |           contentContainer          |
 * |-------------------------------------|
 * |           bottomContainer           |
 * ---------------------------------------
</pre> *
 *
 * The provider's button view is added to the root layout and dismisses the dialog when clicked.
 */
class ProviderDialog : AlertDialog {
    private lateinit var rootView: View
    private lateinit var topContainer: FrameLayout
    private lateinit var contentContainer: FrameLayout
    private lateinit var bottomContainer: FrameLayout
    /**
     * Assigned in every constructor before setupViews, which reads it.
     */
    private var provider: IDialogContentProvider

    constructor(context: Context, themeResId: Int, iDialogContentProvider: IDialogContentProvider)
            : super(context, themeResId) {
        provider = iDialogContentProvider
        setupViews()
    }

    constructor(context: Context, iDialogContentProvider: IDialogContentProvider)
            : super(context) {
        provider = iDialogContentProvider
        setupViews()
    }

    constructor(context: Context,
                cancelable: Boolean,
                cancelListener: DialogInterface.OnCancelListener,
                iDialogContentProvider: IDialogContentProvider)
            : super(context, cancelable, cancelListener) {
        provider = iDialogContentProvider
        setupViews()
    }

    private fun setupViews() {
        val context = context
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.hmui_alert_dialog_layout, null)
        initViews(rootView)
        // Must follow initViews because the lateinit containers are read here. The provider
        // configures the dialog before any of its views are created.
        provider.setupDialog(context, this, rootView as RelativeLayout,
                topContainer, contentContainer, bottomContainer)
        initLayoutAndData(rootView as RelativeLayout,
                topContainer, contentContainer, bottomContainer)
        // Outside touches do not cancel the dialog by default. This call overrides any
        // setCanceledOnTouchOutside made by the provider in setupDialog.
        setCanceledOnTouchOutside(false)
    }

    private fun initViews(rootView: View) {
        topContainer = rootView.findViewById(R.id.topContainer)
        contentContainer = rootView.findViewById(R.id.contentContainer)
        bottomContainer = rootView.findViewById(R.id.bottomContainer)
    }

    private fun initLayoutAndData(layout: RelativeLayout,
                                  topContainer: FrameLayout,
                                  contentContainer: FrameLayout,
                                  bottomContainer: FrameLayout) {
        val topicView = provider.createTopView(context)
        if (topicView != null) {
            // Views that bring their own layout params keep them, and others fill the width and
            // wrap their height. The content and bottom views below follow the same rule.
            if (topicView.layoutParams == null) {
                topContainer.addView(topicView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                topContainer.addView(topicView)
            }
        }
        val contentView = provider.createContentView(context)
        if (contentView != null) {
            if (contentView.layoutParams == null) {
                contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                contentContainer.addView(contentView)
            }
        }
        val bottomView = provider.createBottomView(context)
        if (bottomView != null) {
            if (bottomView.layoutParams == null) {
                bottomContainer.addView(bottomView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                bottomContainer.addView(bottomView)
            }
        }
        val buttonView = provider.createButtonView(context)
        if (buttonView != null) {
            // The button view goes straight into the root RelativeLayout, not into a container.
            // Its position therefore comes from its own params or from setupLayout.
            layout.addView(buttonView)
            // This listener is set before setupLayout runs, so the provider can still replace it.
            buttonView.setOnClickListener { onCloseClick(it) }
        }
        provider.setupLayout(context, layout, topicView, contentView, bottomView, buttonView)
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    private fun applyWindowLayout() {
        val window = window
        if (window != null) {
            val params = window.attributes
            // Dims what is behind the window to half strength. The FLAG_DIM_BEHIND added below is
            // what makes the dim take effect.
            params.dimAmount = 0.5f
            params.horizontalMargin = 0F
            val display = window.windowManager.defaultDisplay
            val displaySize = Point()
            display.getSize(displaySize)
            // V2 providers always get the fixed width and a slide-and-fade animation, whatever the
            // orientation. Other providers get the fixed width only in landscape.
            if (provider is BaseTopicAndButtonAlertDialogProviderV2) {
                params.width = window.context.resources.getDimensionPixelSize(R.dimen.hmui71lx)
                window.setWindowAnimations(R.style.SlideAndFadeDialogAnimation)
            } else if (isPortrait) {
                // Portrait width is the display width minus one margin on each side. For example,
                // a 1080 px display with a 40 px dimension gives 1000 px.
                params.width = displaySize.x - 2 * window.context.resources.getDimensionPixelSize(R.dimen.hmui70lx)
            } else {
                params.width = window.context.resources.getDimensionPixelSize(R.dimen.hmui71lx)
            }
            window.attributes = params
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft
            // keyboard, for example for an edit text in the content.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent window background means only the backgrounds drawn by the inflated
            // layout are visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private val isPortrait: Boolean
        get() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    fun <T : View?> findViewByTag(@IDialogContentProvider.ViewTag tag: String): T? {
        // Searches the whole inflated tree, including rootView itself, and returns the first
        // match. The result is cast unchecked to T.
        return rootView.findViewWithTag(tag)
    }

    override fun show() {
        // The window is ready only after super.show, so the content view and window attributes are
        // applied after it. setContentView runs again on every show.
        super.show()
        setContentView(rootView)
        applyWindowLayout()
    }
}
