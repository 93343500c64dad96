package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.userbundle.R

/**
 * The share picture of one medal (the user, the medal and the user's place among its holders), as
 * wide as the screen and as tall as its content, like MedalShareListView.
 */
class MedalShareSingleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val deviceWidth: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.bundle_user_medal_share_single_view, this)
        deviceWidth = ScreenUtils.getScreenWidth(context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
    }
}
