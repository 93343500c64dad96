package com.cytavel.vehicle.ui.richtextview

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.TextView

/**
 * The movement method of rich texts with links: a tap on a link runs the link; a tap elsewhere
 * goes to the nearest enclosing view with the id [clickParentId] (0: none), so a rich text inside
 * a clickable item keeps the item clickable. One instance per parent id.
 */
class LinkMovementHolder private constructor(private val clickParentId: Int) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (clickParentId == 0 || hasLinkAt(widget, buffer, event)) {
            return super.onTouchEvent(widget, buffer, event)
        }
        if (event.action == MotionEvent.ACTION_UP) {
            findParent(widget)?.performClick()
        }
        return true
    }

    private fun hasLinkAt(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val layout = widget.layout ?: return false
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        return buffer.getSpans(offset, offset, ClickableSpan::class.java).isNotEmpty()
    }

    private fun findParent(view: View): View? {
        var parent: ViewParent? = view.parent
        while (parent is View) {
            val parentView: View = parent
            if (parentView.id == clickParentId) return parentView
            parent = parentView.parent
        }
        return null
    }

    companion object {
        private val instances = HashMap<Int, LinkMovementHolder>()

        @JvmStatic
        fun getInstance(clickParentId: Int): LinkMovementHolder =
            instances.getOrPut(clickParentId) { LinkMovementHolder(clickParentId) }
    }
}
