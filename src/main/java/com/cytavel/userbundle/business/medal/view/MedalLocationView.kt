/*
 * Prompt layout for the ranking list when location is off: it inflates its layout into itself,
 * loads a remote illustration and opens the system location settings from the retry text. The
 * settings intent is started directly from this view's context, and any failure is logged rather
 * than thrown.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.logger.Logger2
import com.caltalor.hzk.R

/**
 * 排行榜定位需开启提示布局
 *
 */
class MedalLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onBtnClick: (() -> Unit)? = null

    companion object {
        private const val MEDAL_LOCATION_URL =
            "https://cdn.example/user_medal_icon_ranking_location.webp"
    }

    init {
        // Inflating with this as the root attaches the layout's children directly, so later
        // findViewById calls search them.
        LayoutInflater.from(context)
            .inflate(R.layout.bundle_user_medal_ranking_location_view, this)
        // Runs during construction, before the view has a parent, so rootView resolves to this
        // view itself.
        handleRankingLocationIv()
        findViewById<TextView>(R.id.tv_try_again).setOnClickListener {
            try {
                val i = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(i)
            } catch (e: Exception) {
                Logger2.error("open location setting error!", e)
            }

        }
    }

    /**
     * 加载图片
     */
    private fun handleRankingLocationIv() {
        // Silently skips loading if the layout lacks this ImageView.
        val iv = rootView?.findViewById<ImageView>(R.id.iv_ranking_location)
        iv?.let {
            ImageLoader2.load(MEDAL_LOCATION_URL, iv)
        }
    }

    fun setOnBtnClick(click: (() -> Unit)? = null) {
        this.onBtnClick = click
    }

}
