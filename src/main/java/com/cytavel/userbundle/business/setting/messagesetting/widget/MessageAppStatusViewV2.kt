/*
 * Shows a single status row with a text label beside an icon; it is inflated into this layout on
 * construction and filled later through setupView.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.userbundle.R

class MessageAppStatusViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var messageAppStatusContentTv: TextView? = null
    private var messageAppStatusIv: ImageView? = null
    
    init {
        RelativeLayout.inflate(context, R.layout.business_setting_item_setting_msg_app_status_v2, this)
        messageAppStatusContentTv = findViewById(R.id.messageAppStatusContentTv)
        messageAppStatusIv = findViewById(R.id.messageAppStatusIv)
    }

    /**
     * Each assignment is skipped if its view id was missing from the layout, and imgId must be a
     * drawable resource id or getDrawable throws.
     */
    fun setupView(content: String, imgId: Int) {
        messageAppStatusContentTv?.text = content
        messageAppStatusIv?.setImageDrawable(resources.getDrawable(imgId))
    }
}
