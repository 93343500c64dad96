/*
 * Supplies the default load-more footer: a view inflated lazily from lego_recycler_view_footer,
 * with a progress bar and hint text that loadEnd, noMoreData and onLegoFooterLoading switch
 * between states. getLegoFooterView must run first, because it looks up the child views; before
 * that the state calls change nothing.
 */
package com.cytavel.library.lego.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.cytavel.library.lego.R
import com.cytavel.library.lego.core.FooterHolder

open class LegoFooter(val parent: ViewGroup) : FooterHolder {
    private var progressBar: ProgressBar? = null
    private var hintView: TextView? = null
    /**
     * Inflated with attachToRoot false, so parent only supplies layout params; the lazy delegate
     * makes repeated getLegoFooterView calls reuse one view.
     */
    private val footerViewLazy = lazy { LayoutInflater.from(parent.context).inflate(R.layout.lego_recycler_view_footer, parent, false) }
    private val footerView by footerViewLazy

    override fun getLegoFooterView(): View {
        progressBar = footerView.findViewById(R.id.pb_loading)
        hintView = footerView.findViewById(R.id.hint_view)
        return footerView
    }

    override fun loadEnd() {
        progressBar?.visibility = View.GONE
        hintView?.setText(R.string.lego_load_failed_enable_retry)
    }

    override fun noMoreData() {
        progressBar?.visibility = View.GONE
        hintView?.setText(R.string.lego_load_no_more)
    }

    override fun onLegoFooterLoading() {
        progressBar?.visibility = View.VISIBLE
        hintView?.setText(R.string.lego_loading)
    }
}
