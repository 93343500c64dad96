/*
 * Builds the body of a notification prompt: a header image fetched through ImageLoader2, a title,
 * a styled message and two buttons. Views are looked up once in init. setupView fills them, stores
 * the callback and only then attaches click listeners, so the buttons do nothing until setupView
 * has run. The blue button reports confirm and the white button reports cancel to the last
 * callback passed in.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.text.SpannableString
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.widget.SafeRatioImageView

class MessageNotificationDialogView(context: Context) : RelativeLayout(context) {

    /**
     * The view never dismisses itself, so the implementer decides what each press does.
     */
    interface OnClickCallback {
        fun onClickCancel()
        fun onClickConfirm()
    }

    private var messageNotificationDialogImgV2 : SafeRatioImageView? = null
    private var messageNotificationDialogTitle : TextView? = null
    private var messageNotificationDialogContent : TextView? = null
    private var messageNotificationDialogBlueBtn : TextView? = null
    private var messageNotificationDialogWhiteBtn : TextView? = null
    private var callback : OnClickCallback? = null

    init {
        RelativeLayout.inflate(context, R.layout.business_setting_dialog_msg_notification_v2, this)
        messageNotificationDialogImgV2 = findViewById(R.id.messageNotificationDialogImgV2)
        messageNotificationDialogTitle = findViewById(R.id.messageNotificationDialogTitle)
        messageNotificationDialogContent = findViewById(R.id.messageNotificationDialogContent)
        messageNotificationDialogBlueBtn = findViewById(R.id.messageNotificationDialogBlueBtn)
        messageNotificationDialogWhiteBtn = findViewById(R.id.messageNotificationDialogWhiteBtn)

    }

    /**
     * Listeners read the callback field at click time, and running this again only replaces the
     * same listeners.
     */
    private fun setupBtnActions() {
        messageNotificationDialogBlueBtn?.setOnClickListener {
            callback?.onClickConfirm()
        }

        messageNotificationDialogWhiteBtn?.setOnClickListener {
            callback?.onClickCancel()
        }
    }

    fun setupView(
        title : String,
        content : SpannableString,
        blueBtnText : String,
        whiteBtnText : String,
        callback : OnClickCallback?
    ) {
        // Loading from the fixed address is skipped if the image view was not found.
        messageNotificationDialogImgV2?.let {
            ImageLoader2.load("https://resource.cdn.example/homepage_msgsetting_topimg@3x.png",
                    it)
        }
        messageNotificationDialogTitle?.text = title
        // The content keeps its spans, such as the color set by the caller.
        messageNotificationDialogContent?.text = content
        messageNotificationDialogBlueBtn?.text = blueBtnText
        messageNotificationDialogWhiteBtn?.text = whiteBtnText
        // A null callback is allowed, and presses then do nothing.
        this.callback = callback
        setupBtnActions()
    }
}
