/*
 * An Android AlertDialog that hosts one given view as a full-width panel at the bottom of the
 * screen. newInstance stores the view, and onCreate wraps it in a FrameLayout and styles the
 * window. release() passes the call on to the view when it is Releasable.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.cytavel.taskcenter.R
import com.cytavel.taskcenter.loader.listener.Releasable

class TaskCenterDialog(context: Context, theme: Int = 0) : AlertDialog(context, theme), Releasable {

    private lateinit var insertTaskView: View

    /**
     * Anchors the window at the bottom, makes it match the parent width, dims what is behind it by
     * half and lets a touch outside cancel it. The transparent background means only the hosted
     * view draws. Clearing FLAG_ALT_FOCUSABLE_IM lets editable fields in the view use the input
     * method.
     */
    private fun showHistoryAnimation() {
        setCanceledOnTouchOutside(true)
        val window = window ?: return
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val attributes = window.attributes
        attributes.dimAmount = 0.5f
        attributes.horizontalMargin = 0F
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = attributes
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature has to be removed before any content is added, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val container = FrameLayout(context)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        container.layoutParams = layoutParams
        // insertTaskView must be set through newInstance before the dialog is created, or this
        // lateinit read throws. The same params object serves both the container and the child.
        container.addView(insertTaskView, layoutParams)
        setContentView(container)
        showHistoryAnimation()

    }

    override fun release() {
        // Any exception from the view's release is swallowed, so the dismiss handling cannot
        // throw. The isInitialized check makes this a no-op when no view was given.
        kotlin.runCatching {
            if (::insertTaskView.isInitialized) {
                (insertTaskView as? Releasable)?.release()
            }
        }
    }

    companion object {
        fun newInstance(view: View): TaskCenterDialog {
            return TaskCenterDialog(view.context, R.style.TaskBottomDialogStyle).apply {
                insertTaskView = view
            }
        }
    }
}
