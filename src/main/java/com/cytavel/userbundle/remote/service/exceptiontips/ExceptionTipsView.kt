/*
 * Inflates a disaster-tips layout, fills in its title and content, and keeps the bottom panel
 * within 30% of the screen height by shrinking the scroll area when needed. All child views are
 * looked up lazily from one inflated root, so repeated buildView calls reuse the same view tree.
 * buildView sets the text first and then calls adjustScrollHeight. That method measures
 * bottomLayout against the display size and, if the panel is too tall, gives scrollView whatever
 * height is left after the title and button.
 */
package com.cytavel.userbundle.remote.service.exceptiontips

import android.app.Activity
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.versionupdate.view.CustomNestedScrollView

class ExceptionTipsView(private val activity: Activity) {

    private val rootView by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_become_disaster_tips, null)
    }
    private val titleTextView by lazy {
        rootView.findViewById<TextView>(R.id.title_text_view)
    }
    private val bottomLayout by lazy {
        rootView.findViewById<RelativeLayout>(R.id.bottom_layout)
    }
    private val scrollView by lazy {
        rootView.findViewById<CustomNestedScrollView>(R.id.scroll_view)
    }
    private val contentTextView by lazy {
        rootView.findViewById<TextView>(R.id.content_text_view)
    }
    private val btnTextView by lazy {
        rootView.findViewById<TextView>(R.id.btn_text_view)
    }
    private val screenSize by lazy {
        Point()
    }
    private var widthMeasureSpec = 0
    private var heightMeasureSpec = 0

    /**
     * Returns the height a view takes up, including its top and bottom margins, read from the last
     * measure pass. GONE views and views without RelativeLayout params count as 0.
     */
    private fun getViewHeight(view: View): Int {
        return if (view.visibility != View.GONE && view.layoutParams is RelativeLayout.LayoutParams) {
            val lp = view.layoutParams as RelativeLayout.LayoutParams
            view.measuredHeight + lp.bottomMargin + lp.topMargin
        } else {
            0
        }
    }

    // 内容过高时，将滚动区域限制在屏幕高度的 30% 以内
    private fun adjustScrollHeight() {
        activity.windowManager.defaultDisplay.getSize(screenSize)

        widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST)
        heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST)
        bottomLayout.measure(widthMeasureSpec, heightMeasureSpec)
        // For a 2000 px tall display the cap is 600. With a title of 80 and a button of 120
        // (margins included), a taller panel gets a 400 px scroll area. A panel at or below the
        // cap leaves scrollView's height untouched.
        val maxHeight = (screenSize.y * 0.3).toInt()
        if (bottomLayout.measuredHeight > maxHeight) {
            val lp = scrollView.layoutParams
            lp.height = maxHeight - getViewHeight(titleTextView) - getViewHeight(
                    btnTextView)
        }
    }

    fun buildView(title: String, content: String): View {
        contentTextView.text = content
        titleTextView.text = title
        // The text must be set before measuring, because the measured panel height depends on the
        // content length.
        adjustScrollHeight()
        return rootView
    }
}
