package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.userbundle.R

/**
 * The member pages' title bar: back (closes the page), the title (the view's android:text) and
 * the rules button, whose taps go to the listener set with setRuleClickListener.
 */
class VipTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.userbundle_vip_title_bar, this)
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        findViewById<TextView>(R.id.vip_title_bar_title).text = typedArray.getText(0)
        typedArray.recycle()
        findViewById<TextView>(R.id.vip_title_bar_back).setOnClickListener { (context as? Activity)?.finish() }
    }

    fun setRuleClickListener(listener: () -> Unit) {
        findViewById<TextView>(R.id.vip_title_bar_rule).setOnClickListener { listener() }
    }

    /**
     * Pads the bar by the status bar's height, for pages drawn under a transparent status bar.
     */
    fun setPaddingTop() {
        setPadding(paddingLeft, DensityUtils.getStatusBarHeight(context), paddingRight, paddingBottom)
    }
}
