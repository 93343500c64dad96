package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity

/**
 * The "me" page's top bar: transparent over the page's header, it turns opaque and shows the
 * user's avatar and name as the list scrolls up by the bar's height.
 */
class MyInformationTopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val background: android.view.View
    private val avatarView: ImageView
    private val nameView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_my_information_top_bar, this, true)
        background = findViewById(R.id.topBarBackground)
        avatarView = findViewById(R.id.topBarAvatar)
        nameView = findViewById(R.id.topBarName)
        onScrolled(0)
    }

    /** Binds the profile; with none the bar shows no name and keeps its avatar. */
    fun onBindView(profile: MyProfileEntity?) {
        nameView.text = profile?.nickName ?: ""
        profile?.avatar?.takeIf { it.isNotBlank() }?.let { ImageLoader2.load(it, avatarView) }
    }

    /** offset is the list's scrolled distance in px. */
    fun onScrolled(offset: Int) {
        val range = if (height > 0) height else 1
        val alpha = (offset.toFloat() / range).coerceIn(0f, 1f)
        background.alpha = alpha
        avatarView.alpha = alpha
        nameView.alpha = alpha
    }

    fun onDestroy() {
        avatarView.setImageDrawable(null)
    }
}
