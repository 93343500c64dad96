/*
 * Shows a push-notification setting entry that opens an explanatory dialog when tapped. The tap
 * handler builds a colored SpannableString, wraps a MessageNotificationDialogView in a dialog from
 * HMUIDialogHelperV2 and wires its buttons. Cancel dismisses the dialog and opens the permission
 * setting screen through AndPermission. Confirm dismisses it and forwards to the callback given to
 * setCallback. MessageSettingTracker records the tap, the dialog being shown and which button was
 * pressed.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.app.AlertDialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.setting.messagesetting.tracking.MessageSettingTracker
import com.yanzhenjie.permission.AndPermission

class MessagePushViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read at click time, so it may be set after init; only its onClickConfirm is ever called
     * here.
     */
    private var callback : MessageNotificationDialogView.OnClickCallback? = null
    
    init {
        setupView(context)
    }

    /**
     * Any exception from dismiss is printed and swallowed so the tracking and forwarding after it
     * still run.
     */
    internal fun dismissSafely(dialog: AlertDialog) {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun setupView(context : Context) {
        LinearLayout.inflate(context, R.layout.business_setting_item_push_notification_v2, this)
        findViewById<RelativeLayout>(R.id.settingItemPushDialogStartBtn
        ).setOnClickListener {
            MessageSettingTracker.trackPushSettingClick(resources.getString(R.string.push_notification_setting_group), "")
            val completeText = resources.getString(R.string.message_push_view_content_text)
            // trimIndent removes a common leading indent and blank first and last lines, so the
            // span range below counts positions in the trimmed text.
            val str = completeText.trimIndent()
            // The span colors indices 19 through 27, and setSpan throws if the trimmed text is
            // shorter than 28 characters.
            val spannableString = SpannableString(str)
            // highlight a fixed character range of the content text
            spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.business_common_1791ff_color)),
                    19, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val dialogView = MessageNotificationDialogView(context)
            // Created before setupView so the button handlers below can capture it and dismiss it.
            val dialog = HMUIDialogHelperV2.ContentViewBuilder(context)
                .setCancelable(true)
                .setContentView(dialogView)
                .create()
            dialogView.setupView(
                resources.getString(R.string.notifications_setting_title),
                spannableString,
                resources.getString(R.string.message_push_view_title_text),
                resources.getString(R.string.message_push_view_btn2_text),
               object : MessageNotificationDialogView.OnClickCallback {
                   override fun onClickCancel() {
                       dismissSafely(dialog as AlertDialog)
                       val permissionChecker = AndPermission.with(context)
                       permissionChecker.runtime().setting().start()
                       // "0" marks the settings button here, and "1" marks the confirm button
                       // below.
                       MessageSettingTracker.trackPopupClick("0")
                   }

                   override fun onClickConfirm() {
                       dismissSafely(dialog as AlertDialog)
                       this@MessagePushViewV2.callback?.onClickConfirm()
                       MessageSettingTracker.trackPopupClick("1")
                   }
               }
            )
            dialog.show()
            MessageSettingTracker.trackPushPopupExpose()
        }
    }

    fun setCallback( callback : MessageNotificationDialogView.OnClickCallback) {
        this.callback = callback
    }


}
