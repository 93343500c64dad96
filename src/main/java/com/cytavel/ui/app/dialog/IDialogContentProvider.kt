/*
 * Defines the contract a provider implements to fill a ProviderDialog, along with shared tag
 * names, button types and settings classes. ProviderDialog calls setupDialog first, then the four
 * create methods in the order top, content, bottom, button, and then setupLayout with the views it
 * received. A null return from any create method leaves that area empty. Views are later looked up
 * by the string tags declared in the companion object.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import com.cytavel.ui.util.UiDefaults

/**
 * IDialogContentProvider provides the views of a dialog as following :
 *
 * -----------------------------
 * |                           |
 * |          topicView        |
 * |                           |
 * |---------------------------|
 * |                           |
 * |            v              |
 * |                           |
 * |          contentView      |
 * |                           |
 * |           ^               |
 * |---------------------------|
 * |                           |
 * |          bottomView       |
 * |                           |
 * |---------------------------|
 * |         buttonview        |
 * |---------------------------|
 */

interface IDialogContentProvider {

    /**
     * Each create method runs after setupDialog, which receives the bottom container in its
     * buttonContainer slot. A returned view without layout params is added at full width and
     * wrapped height; otherwise its own params are kept.
     */
    fun createTopView(context: Context): View?

    fun createContentView(context: Context): View?

    fun createBottomView(context: Context): View?

    fun createButtonView(context: Context): View?

    fun setupDialog(context: Context,
                    dialog: ProviderDialog,
                    rootView: RelativeLayout,
                    topicContainer: FrameLayout,
                    contentViewContainer: FrameLayout,
                    buttonContainer: FrameLayout)

    /**
     * Runs last, once every created view is attached. The button view already has a dismissing
     * click listener at this point, and an implementation may replace it here.
     */
    fun setupLayout(context: Context,
                    rootView: RelativeLayout,
                    topicView: View?,
                    contentView: View?,
                    bottomView: View?,
                    buttonView: View?)

    /**
     * Returns null when no view carries the tag. The result is cast to whatever T the caller asks
     * for, so a view of another type fails only where the caller uses it as T.
     */
    fun <T: View> findViewByTag(@ViewTag tag: String): T?

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(value = [
        TAG_BUTTON_CLOSE, TAG_BUTTON, TAG_BUTTON_1, TAG_BUTTON_2,
        TAG_BUTTON_3, TAG_BUTTON_4, TAG_BUTTON_5, TAG_TITLE_TEXT_VIEW,
        TAG_CONTENT_TEXT_VIEW, TAG_CONTENT_PROTOCOL_VIEW, TAG_CONTENT_EDIT_TEXT_VIEW])
    /**
     * A source-only annotation: lint checks that callers pass one of the listed constants, but
     * nothing is checked at runtime.
     */
    annotation class ViewTag

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [TYPE_NORMAL, TYPE_HORIZONTAL])
    annotation class ButtonType

    /**
     * Holds shared defaults: an empty title, the normal button type, no cancel on outside touch
     * and a visible close button.
     */
    open class DialogConfig {
        var title: CharSequence = ""
        @ButtonType
        var buttonType = TYPE_NORMAL
        var closeListener: View.OnClickListener? = null
        var isCanceledOnTouchOutside = false
        var isShowCloseButton = true
        var titleTextSize = 40
        var contentTextSize = 16
        var titleColor = UiDefaults.TITLE_COLOR
        var contentColor = UiDefaults.CONTENT_COLOR
    }

    /**
     * The button settings under the names older callers use: text is the title, type and style
     * the button type (0 fill, 1 stroke), the click listener the close listener.
     */
    class ButtonParams : DialogConfig() {
        /**
         * setType and setStyle both write buttonType, and both listener setters write
         * closeListener, so the last call of either pair wins.
         */
        fun setText(text: CharSequence) { title = text }
        fun setType(@ButtonType type: Int) { buttonType = type }
        fun setStyle(@ButtonType style: Int) { buttonType = style }
        fun setOnClickListener(listener: View.OnClickListener?) { closeListener = listener }
        fun setClickListener(listener: View.OnClickListener?) { closeListener = listener }
        var buttonId = 0
        fun setId(id: Int) { buttonId = id }
    }

    companion object {
        const val TAG_BUTTON_CLOSE = "tag_button_close"
        const val TAG_TITLE_TEXT_VIEW = "tag_title_text_view"
        const val TAG_CONTENT_TEXT_VIEW = "tag_content_text_view"
        const val TAG_CONTENT_PROTOCOL_VIEW = "tag_content_protocol_view"
        const val TAG_CONTENT_EDIT_TEXT_VIEW = "tag_content_edit_text_view"
        const val TAG_CONTENT_WEB_VIEW = "tag_content_web_view"
        /**
         * Holds the same string as TAG_CONTENT_EDIT_TEXT_VIEW, so a lookup with either constant
         * finds the same view.
         */
        const val TAG_CONTENT_EDIT_TEXT_VIEW_ALT = "tag_content_edit_text_view"
        const val TAG_BUTTON				= "tag_button"
        const val TAG_BUTTON_1				= "tag_button_1"
        const val TAG_BUTTON_2				= "tag_button_2"
        const val TAG_BUTTON_3				= "tag_button_3"
        const val TAG_BUTTON_4				= "tag_button_4"
        const val TAG_BUTTON_5				= "tag_button_5"
        /**
         * These are the two values accepted by ButtonType.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_HORIZONTAL = 1
    }
}
