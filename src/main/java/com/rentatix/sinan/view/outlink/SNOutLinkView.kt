/*
 * Shows a title row for an external link, with a close icon, as a TemplateView. setOutLinkData
 * supplies the URL and title. Tapping the row hands the URL to a registered listener, or, if none
 * is registered, opens it through SinanEngine's link starter and hides the view. The close icon
 * likewise calls the listener's onClose, or hides the view if there is no listener. show and hide
 * only log warnings, so after construction the visibility changes only in the click handlers.
 */
package com.rentatix.sinan.view.outlink

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.rentatix.sinan.R
import com.rentatix.sinan.engine.SinanEngine
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean

class SNOutLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), TemplateView {

    interface SNOutLinkListener {
        fun onLinkOpen(url: String)

        fun onClose()
    }

    /**
     * Set in initView and used when the link is opened without a listener.
     */
    private lateinit var context:Context

    /**
     * Empty until setOutLinkData runs; a tap before that passes an empty URL on.
     */
    private var linkUrl = ""


    private var onOutLinkListener: SNOutLinkListener? = null

    init {
        initView(context)
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.SNLinkIconIV)?.setOnClickListener { view ->
            onLinkIconClick(view)
        }

        findViewById<RelativeLayout>(R.id.SNOutLinkLayout)?.setOnClickListener { v ->
            onLinkClick(v)
        }
    }

    private fun initView(context: Context) {
        this.context = context

        LayoutInflater.from(context).inflate(R.layout.sn_view_out_link, this)

        bindClickListeners()

        visibility = View.VISIBLE
    }

    private fun onLinkIconClick(view: View) {

        // With a listener the view stays visible and the listener decides what to do. onClose
        // returns Unit, so the fallback runs only when no listener is set.
        onOutLinkListener?.run {
            onClose()
        } ?: apply {
            visibility = View.GONE
        }

    }

    private fun onLinkClick(v: View) {

        // let yields onLinkOpen's Unit result, never null, so the engine fallback runs only when
        // no listener is registered.
        onOutLinkListener?.let {
           it.onLinkOpen(linkUrl)
        } ?: run {
            SinanEngine.getInstance().snLinkStarter.openUrl(context,linkUrl)
            visibility = View.GONE
        }
    }

    fun setOnOutLinkListener(onOutLinkListener: SNOutLinkListener) {
        this.onOutLinkListener = onOutLinkListener
    }

    override fun show() {
        Log.w("SNOutLinkView","SNOutLinkView show behavior is do nothing")
    }

    override fun hide() {
        Log.w("SNOutLinkView","SNOutLinkView hide behavior is do nothing")
    }

    /**
     * Only the URL and title are taken from the bean; each call overwrites both.
     */
    fun setOutLinkData(snOutLinkBean: SNOutLinkBean) {
        linkUrl = snOutLinkBean.linkUrl

        findViewById<TextView>(R.id.SNHintTV).text = snOutLinkBean.title
    }

    override fun getView(): View = this
}
