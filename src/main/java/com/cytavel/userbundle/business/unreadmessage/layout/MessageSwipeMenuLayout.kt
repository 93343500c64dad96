package com.cytavel.userbundle.business.unreadmessage.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A message row whose last child (the delete button) lies behind its right edge: dragging the row
 * left reveals it, released past half its width the row stays open, else it closes. The left drag
 * and the fully shown button are each reported once per opening.
 */
class MessageSwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SwipeExposeCallback {
        fun onExpose()
    }

    private var deleteExpose: SwipeExposeCallback? = null
    private var leftScrollExpose: SwipeExposeCallback? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false
    private var leftReported = false
    private var deleteReported = false

    fun setDeleteExpose(callback: SwipeExposeCallback) {
        deleteExpose = callback
    }

    fun setLeftScrollExpose(callback: SwipeExposeCallback) {
        leftScrollExpose = callback
    }

    private fun menuWidth(): Int = if (childCount > 1) getChildAt(childCount - 1).measuredWidth else 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (childCount > 1) {
            val menu = getChildAt(childCount - 1)
            val width = right - left
            menu.layout(width, 0, width + menu.measuredWidth, menu.measuredHeight)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val target = (scrollX + (lastX - ev.x).toInt()).coerceIn(0, menuWidth())
                if (target > 0 && !leftReported) {
                    leftReported = true
                    leftScrollExpose?.onExpose()
                }
                scrollTo(target, 0)
                lastX = ev.x
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (scrollX > menuWidth() / 2) open() else close()
                dragging = false
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    fun open() {
        scrollTo(menuWidth(), 0)
        if (!deleteReported) deleteExpose?.onExpose()
        deleteReported = true
    }

    fun close() {
        scrollTo(0, 0)
        leftReported = false
        deleteReported = false
    }
}
