/*
 * Container for the medal share-list layout that forces its width to the screen width, as read at
 * construction, and lets the content decide its height.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.publicbundle.utils.ScreenUtils
import com.caltalor.hzk.R

class MedalShareListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var deviceWidth = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.bundle_user_medal_share_list_view, this)
        deviceWidth = ScreenUtils.getScreenWidth(context)
    }

    /**
     * Both incoming specs are replaced: the width is EXACTLY deviceWidth and the height is
     * UNSPECIFIED, so a short parent cannot clip the measured content height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                deviceWidth,
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
    }
}
