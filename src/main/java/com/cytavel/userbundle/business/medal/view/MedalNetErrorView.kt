/*
 * Network error layout for the ranking list: it inflates its layout, loads a remote error
 * illustration and forwards retry clicks to a caller-supplied callback. The image is bound before
 * the inflated view is added, and the click listener is set once; later setOnBtnClick calls only
 * swap the callback it invokes.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader2
import com.caltalor.hzk.R

/**
 * 网络异常布局
 *
 */
class MedalNetErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onBtnClick: (() -> Unit)? = null


    companion object {
        private const val RANKING_NET_ERROR_URL =
            "https://cdn.example/user_medal_icon_ranking_net_error.webp"
    }

    init {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.bundle_user_medal_ranking_net_error_view, this, false)
        handleNetErrorIv(inflate)
        addView(inflate)
        // With no callback set, or after setOnBtnClick(null), a click does nothing.
        findViewById<TextView>(R.id.tv_try_again).setOnClickListener { onBtnClick?.invoke() }
    }

    /**
     * 加载图片
     */
    private fun handleNetErrorIv(view: View) {
        val iv_ranking_status = view.findViewById<ImageView>(R.id.iv_ranking_status)
        iv_ranking_status?.let {
            ImageLoader2.load(RANKING_NET_ERROR_URL, iv_ranking_status)
        }
    }

    /**
     * May be called before or after inflation, since the listener reads the field on each click.
     */
    fun setOnBtnClick(click: (() -> Unit)? = null) {
        this.onBtnClick = click
    }
}
