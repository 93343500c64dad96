/*
 * Shows one of three states over its content: a Lottie loading indicator with a title, an error
 * panel with a reload action, or nothing at all. loading, loadError and hide each set status and
 * then call refresh, which applies that status to the children's visibility. The error panel is
 * inflated from its stub only the first time the error state is shown. Its reload button calls
 * whatever reloadCallback holds at the moment of the click.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.widget.SafeLottieAnimationView

class ErrorOrLoadingView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet) {

    private var lottieLoadingView: SafeLottieAnimationView? = null
    var vgContainer: ViewGroup? = null
    private var errorInfoView: ViewStub? = null
    private var loadTitleTv: TextView? = null
    /**
     * Starts as loading, but init never calls refresh, so the first visibility comes from the
     * layout until one of the state methods runs.
     */
    private var status = LOADING_STATUS
    /**
     * Read on each reload click, so it can be set or replaced after the error panel exists.
     */
    var reloadCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.hll_view_mevip_error_or_loading, this, true)
        lottieLoadingView = findViewById(R.id.lottieLoadingView)
        loadTitleTv = findViewById(R.id.loadTitleTv)
        vgContainer = findViewById(R.id.vgContainer)
    }

    /**
     * Searches for errorIv from the hierarchy's root view rather than from this view, and loads
     * the error image into it.
     */
    private fun handleErrorIv() {
        rootView?.findViewById<ImageView>(R.id.errorIv)?.let {
            ImageLoader2.load(ERROR_IMG_URL, it)
        }
    }

    private fun refresh() {
        when(status) {
            LOADING_STATUS -> {
                ViewUtils2.show(this)
                lottieLoadingView?.let {
                    ViewUtils2.show(it)
                }
                loadTitleTv?.let {
                    ViewUtils2.show(it)
                }
                errorInfoView?.let {
                    ViewUtils2.hide(it)
                }
            }
            ERROR_STATUS -> {
                ViewUtils2.show(this)
                lottieLoadingView?.let {
                    ViewUtils2.hide(it)
                }
                loadTitleTv?.let {
                    ViewUtils2.hide(it)
                }
                // errorInfoView stays null until the first error, so stub inflation, image loading
                // and click wiring each happen once.
                if (errorInfoView == null) {
                    val viewStub = findViewById<ViewStub?>(R.id.errorInfoStub)
                    errorInfoView = viewStub
                    viewStub?.inflate()
                    val errorFl = findViewById<ViewGroup?>(R.id.errorFl)
                    handleErrorIv()
                    val reloadTv = findViewById<TextView?>(R.id.reloadTv)
                    reloadTv?.setOnClickListener {
                        reloadCallback?.invoke()
                    }
                }
                errorInfoView?.let {
                    ViewUtils2.show(it)
                }
            }
            // Hides only this view; the children keep their visibility until the next loading or
            // loadError sets it again.
            HIDE_STATUS -> {
                ViewUtils2.hide(this)
            }
        }
    }

    fun hide() {
        status = HIDE_STATUS
        refresh()
    }

    fun loadError() {
        status = ERROR_STATUS
        refresh()
    }

    fun loading() {
        status = LOADING_STATUS
        refresh()
    }

    companion object {
        private const val LOADING_STATUS = 1
        private const val ERROR_STATUS = 2
        private const val HIDE_STATUS = 3
        private const val ERROR_IMG_URL = "https://cdn.example/user_medal_icon_ranking_net_error.webp"
    }
}
