/*
 * Looks up the shared scan controls by id in an inflated skin and keeps them in nullable fields,
 * so both skin implementations reuse one set of visibility and click logic. bindViews must run
 * before anything else. Until then each method finds null fields and does nothing. Click listeners
 * are attached only when a control is shown. Each one forwards to clickCallback, which is read at
 * click time, so it may be set before or after binding.
 */
package com.cytavel.platform.scan.v2.skin

import com.cytavel.platform.scan.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.platform.scan.v2.view.ScanCoverView

internal class ScanSkinViewHolder {

    /**
     * These fields are public so the skins can change icons and text directly; each stays null if
     * the layout lacks that id.
     */
    var lightContainer: ViewGroup? = null
    var inputCodeContainer: ViewGroup? = null
    var contentContainer: FrameLayout? = null
    var lightIcon: ImageView? = null
    var toggleIcon: ImageView? = null
    var lightText: TextView? = null
    var toggleText: TextView? = null

    var context: Context? = null

    var clickCallback: ScanCoverView.ViewClickCallBack? = null

    fun getContentLayout(): FrameLayout? = contentContainer

    fun bindViews(v: View) {
        lightContainer = v.findViewById(R.id.lightContainer)
        inputCodeContainer = v.findViewById(R.id.inputCodeContainer)
        lightIcon = v.findViewById(R.id.imv_light)
        lightText = v.findViewById(R.id.tv_light)
        toggleIcon = v.findViewById(R.id.imv_close)
        toggleText = v.findViewById(R.id.cancel)
        contentContainer = v.findViewById(R.id.content)
        // The context is kept so the skins can resolve strings for lightText.
        context = v.context
    }

    // region 公共交互

    fun addContent(view: View?) {
        // A null view is ignored. Any earlier content is removed, so the container only ever holds
        // one child, filling it.
        view ?: return
        val container = contentContainer
        if (container != null) {
            container.removeAllViews()
            container.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Shows or hides the light and input-code containers together.
     */
    fun setContainersVisible(visible: Boolean) {
        setLightVisible(visible)
        setInputCodeVisible(visible)
    }

    fun setInputCodeVisible(visible: Boolean) {
        inputCodeContainer?.let { container ->
            if (visible) {
                container.visibility = View.VISIBLE
                // setOnClickListener replaces any earlier listener, so showing the container
                // repeatedly does not stack handlers.
                container.setOnClickListener(::onInputCodeClick)
            } else {
                container.visibility = View.GONE
            }
        }
    }

    fun setToggleState(on: Boolean) {
        // Both toggle views must be bound; if either is missing, nothing changes.
        val toggle = toggleIcon ?: return
        val cancel = toggleText ?: return
        if (on) {
            // INVISIBLE rather than GONE keeps each view's space, so swapping close and cancel
            // does not shift neighbouring views.
            toggle.visibility = View.INVISIBLE
            cancel.visibility = View.VISIBLE
            cancel.setOnClickListener(::onCancelClick)
        } else {
            toggle.visibility = View.VISIBLE
            toggle.setOnClickListener(::onCloseClick)
            cancel.visibility = View.INVISIBLE
        }
    }

    private fun setLightVisible(visible: Boolean) {
        lightContainer?.let { container ->
            if (visible) {
                container.visibility = View.VISIBLE
                container.setOnClickListener(::onLightClick)
            } else {
                container.visibility = View.GONE
            }
        }
    }


    // endregion

    // region 点击事件

    private fun onLightClick(v: View) {
        clickCallback?.onClickLight()
    }

    private fun onInputCodeClick(v: View) {
        clickCallback?.onClickInputCode()
    }

    private fun onCancelClick(v: View) {
        // The close state is restored before the callback runs, so the cancel control stays
        // visible only until it is tapped.
        setToggleState(false)
        clickCallback?.onClickCancel()
    }

    private fun onCloseClick(v: View) {
        clickCallback?.onClickClose()
    }

    // endregion
}
