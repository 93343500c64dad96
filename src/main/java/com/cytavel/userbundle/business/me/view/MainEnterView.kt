/*
 * A compound RelativeLayout that inflates its own layout in init and shows one grid entry.
 * bindData writes the title and loads the avatar and badge images through ImageLoader. dismiss
 * hides only the badge.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.me.model.entity.GridInfo

class MainEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.ub_view_me_main_enter, this)
    }

    /**
     * Views are looked up with findViewById on every call, so bindData can be called repeatedly to
     * rebind new data.
     */
    fun bindData(info: GridInfo) {
        findViewById<TextView>(R.id.tv_title).text = info.mainTitle
        val headView = findViewById<ImageView>(R.id.iv_main_avatar)
        ImageLoader.load(headView, info.logoPath)
        val verifyView = findViewById<ImageView>(R.id.iv_main_badge)
        // The badge image comes from scriptUrl, while the avatar comes from logoPath.
        ImageLoader.load(verifyView, info.scriptUrl)
    }

    /**
     * Only the badge is hidden. The title and avatar stay as bound.
     */
    fun dismiss() {
        ViewUtils2.hide(findViewById<ImageView>(R.id.iv_main_badge))
    }
}
