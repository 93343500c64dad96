/*
 * Wraps a family of dialog provider builders in small fluent builders that each yield a
 * ProviderDialog. Every wrapper creates one provider builder at construction, presets its
 * orientation and close-button flag in an apply block, and then forwards each of its own setters
 * to one provider call, returning itself so calls can be chained. build() ends the chain by
 * calling createDialog() on that provider builder. Because the presets run first, a wrapper setter
 * called later, such as setCancelable, always reaches the provider after the preset value. The
 * companion reads back a dialog that was stored as a view tag, so a dialog can be found or
 * dismissed from a view.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogConfig
import com.cytavel.ui.app.dialog.v2.AlertDialogContentViewProvider
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider10
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider11
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider1_2_4_X
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider3
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider5
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider6_7
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider8
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider9
import com.cytavel.ui.app.dialog.v2.AlertDialogWebViewProvider

/**
 * Holds no state of its own. Each builder is a nested class, which in Kotlin means it needs no
 * outer HMUIDialogHelper instance, so callers write HMUIDialogHelper.Builder01(context).
 */
class HMUIDialogHelper {

    companion object lookup {

        // Resource id of the view tag that holds the dialog shown for that view
        @JvmStatic
        fun getDialog(view: View): ProviderDialog {
            // The view must already carry a ProviderDialog under this tag. The cast is a plain as,
            // so a missing (null) tag or an object of another type throws here rather than
            // returning null.
            return view.getTag(2131297649) as ProviderDialog
        }

        /**
         * Reads the same tag again instead of calling getDialog, so it has the same precondition
         * and throws in the same way when the tag is absent or holds another type.
         */
        @JvmStatic
        fun dismissDialog(view: View) {
            (view.getTag(2131297649) as ProviderDialog).dismiss()
        }

        /**
         * Only an alias that hands the view to dismissDialog.
         */
        @JvmStatic
        fun dismiss(view: View) = dismissDialog(view)
    }

    /**
     * Offers title, message, buttons and the two cancel-related flags. Each build() call runs
     * createDialog() again on the same provider builder.
     */
    class Builder01(context: Context) {

        /**
         * Builder01, Builder02 and Builder04 start from the same provider with the same setOrientation(HORIZONTAL) and
         * setShowCloseButton(false) values; they differ only in which setters they expose.
         */
        private val providerBuilder =
            AlertDialogProvider1_2_4_X.Builder(context).apply {
                // The presets run inside the constructor, before the caller can reach any setter.
                // For example, new Builder01(ctx).setCancelable(true) sends false here and then
                // true from setCancelable.
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
            }

        fun setTitle(charSequence: CharSequence): Builder01 {
            providerBuilder.setTitle(charSequence)
            return this
        }

        /**
         * The message goes to the provider's setText, not to its title.
         */
        fun setMessage(charSequence: CharSequence): Builder01 {
            providerBuilder.setText(charSequence)
            return this
        }

        /**
         * Each call forwards one DialogConfig to the provider's addButton; no button list is kept
         * in this wrapper.
         */
        fun setButton(hmuiButton: DialogConfig): Builder01 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        /**
         * Cancelable here only drives setShowCloseButton. Whether a touch outside dismisses the
         * dialog is set separately through setCanceledOnTouchOutside.
         */
        fun setCancelable(isCancelable: Boolean): Builder01 {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder01 {
            providerBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }

        /**
         * addButton and create are aliases, so callers written against either naming get the same
         * provider calls.
         */
        fun addButton(hmuiButton: DialogConfig): Builder01 = setButton(hmuiButton)

        fun create(): ProviderDialog = build()
    }

    /**
     * Has the same setters as Builder01 but no addButton or create aliases, so chains must use
     * setButton and build.
     */
    class BuilderX01(context: Context) {

        /**
         * This variant differs from Builder01 only in the starting values setOrientation(VERTICAL) and setShowCloseButton(true).
         */
        private val providerBuilder =
            AlertDialogProvider1_2_4_X.Builder(context).apply {
                setOrientation(LinearLayout.VERTICAL)
                setShowCloseButton(true)
            }

        fun setTitle(charSequence: CharSequence): BuilderX01 {
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): BuilderX01 {
            providerBuilder.setText(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): BuilderX01 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): BuilderX01 {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): BuilderX01 {
            providerBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }
    }

    /**
     * Matches Builder01 in provider, presets and every setter, aliases included, but returns
     * Builder02 from each call.
     */
    class Builder02(context: Context) {

        private val providerBuilder =
            AlertDialogProvider1_2_4_X.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
            }

        fun setTitle(charSequence: CharSequence): Builder02 {
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder02 {
            providerBuilder.setText(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder02 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder02 {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder02 {
            providerBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }

        fun addButton(hmuiButton: DialogConfig): Builder02 = setButton(hmuiButton)

        fun create(): ProviderDialog = build()
    }

    /**
     * Builds an image-plus-message dialog on AlertDialogProvider3 with a vertical layout. It has
     * no title setter of its own.
     */
    class Builder03(context: Context) {

        /**
         * This builder exposes no setCancelable, so the setShowCloseButton(false) given here is the only value that
         * reaches b(Boolean).
         */
        private val providerBuilder =
            AlertDialogProvider3.Builder(context).apply {
                setOrientation(LinearLayout.VERTICAL)
                setShowCloseButton(false)
            }

        fun setImage(imageDrawable: Drawable): Builder03 {
            providerBuilder.setDrawable(imageDrawable)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder03 {
            // The message text goes to the provider's setTitle, so in this dialog the message
            // fills the provider's title slot.
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder03 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }
    }

    /**
     * Offers no title and no touch-outside setter; only message, buttons and the close-button flag
     * reach the provider.
     */
    class Builder04(context: Context) {

        private val providerBuilder =
            AlertDialogProvider1_2_4_X.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
            }

        fun setMessage(charSequence: CharSequence): Builder04 {
            providerBuilder.setText(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder04 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder04 {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }

        fun addButton(hmuiButton: DialogConfig): Builder04 = setButton(hmuiButton)
    }

    /**
     * Built on AlertDialogProvider5, which adds a two-part agreement line on top of title, message
     * and buttons.
     */
    class Builder05(context: Context) {

        private val providerBuilder =
            AlertDialogProvider5.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
            }

        fun setTitle(charSequence: CharSequence): Builder05 {
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder05 {
            // The message goes to the provider's setContentText rather than to a setText call.
            providerBuilder.setContentText(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder05 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setDoubleButtons(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener
        ): Builder05 {
            // Both texts and one shared listener go to the provider's setAgreement together, so
            // one listener receives the clicks for both parts.
            providerBuilder.setAgreement(first, last, onClickListener)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder05 {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }
    }

    /**
     * Built on AlertDialogProvider6_7 with title, image, message, buttons and both cancel-related
     * flags. Builder07 shares this provider but presets full width.
     */
    class Builder06(context: Context) {

        private val providerBuilder =
            AlertDialogProvider6_7.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
            }

        fun setTitle(charSequence: CharSequence): Builder06 {
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder06 {
            providerBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder06 {
            providerBuilder.setImage(imageDrawable)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder06 {
            providerBuilder.setText(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder06 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder06 {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }

        fun addButton(hmuiButton: DialogConfig): Builder06 = setButton(hmuiButton)
    }

    class Builder07(context: Context) {

        /**
         * Unlike Builder06, which uses the same provider, this one also calls setFullWidth(true). With no
         * setCancelable here, setShowCloseButton(false) stays the only value passed.
         */
        private val providerBuilder =
            AlertDialogProvider6_7.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
                setFullWidth(true)
            }

        fun setTitle(charSequence: CharSequence): Builder07 {
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder07 {
            providerBuilder.setText(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder07 {
            providerBuilder.setImage(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder07 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder07 {
            providerBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }
    }

    /**
     * Built on AlertDialogProvider8 with title, image, message, buttons and the close-button flag,
     * but with no touch-outside setter.
     */
    class Builder08(context: Context) {

        private val providerBuilder =
            AlertDialogProvider8.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
            }

        fun setTitle(charSequence: CharSequence): Builder08 {
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder08 {
            providerBuilder.setImage(imageDrawable)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder08 {
            providerBuilder.setText(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder08 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder08 {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }
    }

    /**
     * Builds a text-input dialog on AlertDialogProvider9. Its setters forward the hint, length
     * limit, input type, starting text, filters and watchers to the provider.
     */
    class Builder09(context: Context) {

        /**
         * No setCancelable is exposed, so setShowCloseButton(true) is fixed for dialogs from this builder.
         */
        private val providerBuilder =
            AlertDialogProvider9.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(true)
            }

        fun setInputChangeListener(textChangeListener: ((CharSequence) -> Unit)?): Builder09 {
            // A null listener is passed on as null. A non-null one is wrapped so the provider may
            // call it with a nullable CharSequence; a null text there reaches the caller's
            // listener as the empty string "".
            providerBuilder.setTextChangedListener(textChangeListener?.let { listener -> { text: CharSequence? -> listener(text ?: "") } })
            return this
        }

        fun setHint(charSequence: CharSequence): Builder09 {
            providerBuilder.setHint(charSequence)
            return this
        }

        fun setInputMinLength(length: Int): Builder09 {
            providerBuilder.setMaxLines(length)
            return this
        }

        fun setInputMaxLength(length: Int): Builder09 {
            // The length is forwarded as given. This wrapper does no range check, so zero or
            // negative values reach the provider unchanged.
            providerBuilder.setMaxLength(length)
            return this
        }

        fun setInputType(type: Int): Builder09 {
            providerBuilder.setInputType(type)
            return this
        }

        fun setInputText(charSequence: Editable): Builder09 {
            // The starting text is handed over as an Editable through the provider's setContent;
            // Builder11 uses setEditable for the same setter.
            providerBuilder.setContent(charSequence)
            return this
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): Builder09 {
            // The whole array is forwarded in one call. Filters are not merged here with any set
            // earlier.
            providerBuilder.setFilters(inputFilters)
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder09 {
            // This runs independently of setInputChangeListener, so a dialog can have both a
            // TextWatcher and the text-change lambda.
            providerBuilder.addTextWatcher(textWatcher)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder09 {
            // As in Builder03, the message text goes to the provider's setTitle.
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder09 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }
    }

    /**
     * Builds an image-only dialog on AlertDialogProvider10 that shows a close button. It has no
     * text, button or cancel setters, so the presets cannot be changed.
     */
    class Builder10(context: Context) {

        private val providerBuilder =
            AlertDialogProvider10.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(true)
            }

        /**
         * The provider call is setImageDrawable here, not the setImage used by Builder06 to
         * Builder08.
         */
        fun setImage(imageDrawable: Drawable): Builder10 {
            providerBuilder.setImageDrawable(imageDrawable)
            return this
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder10 {
            // The listener is forwarded unchanged. This wrapper does not add any dismiss-on-click
            // behavior.
            providerBuilder.setImageClickListener(imageClickListener)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }
    }

    class Builder11(context: Context) {

        /**
         * Same input setters as Builder09, plus setInputHint through b(CharSequence) and a
         * setCancelable that can replace the starting setShowCloseButton(true).
         */
        private val providerBuilder =
            AlertDialogProvider11.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(true)
            }

        fun setInputChangeListener(textChangeListener: ((CharSequence) -> Unit)?): Builder11 {
            // Uses the same null-to-empty-string wrapping as Builder09.setInputChangeListener.
            providerBuilder.setTextChangedListener(textChangeListener?.let { listener -> { text: CharSequence? -> listener(text ?: "") } })
            return this
        }

        fun setHint(charSequence: CharSequence): Builder11 {
            providerBuilder.setHint(charSequence)
            return this
        }

        fun setInputMinLength(length: Int): Builder11 {
            providerBuilder.setMaxLines(length)
            return this
        }

        fun setInputMaxLength(length: Int): Builder11 {
            providerBuilder.setMaxLength(length)
            return this
        }

        fun setInputType(type: Int): Builder11 {
            providerBuilder.setInputType(type)
            return this
        }

        fun setInputText(charSequence: Editable): Builder11 {
            // Hands over the starting text through the provider's setEditable.
            providerBuilder.setEditable(charSequence)
            return this
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): Builder11 {
            providerBuilder.setFilters(inputFilters)
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder11 {
            providerBuilder.addTextWatcher(textWatcher)
            return this
        }

        fun setInputHint(charSequence: CharSequence): Builder11 {
            // setHint above forwards to this same provider call, so either name sets the same
            // hint.
            providerBuilder.setHint(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder11 {
            // Unlike Builder09, the message goes to setText here, so this dialog can show a
            // message text alongside its input field.
            providerBuilder.setText(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder11 {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder11 {
            // Sent after the preset setShowCloseButton(true), so passing false here follows the
            // true from construction.
            providerBuilder.setShowCloseButton(cancelable)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }
    }

    /**
     * Lets the caller place any View as the dialog body, with a message, buttons and the
     * close-button flag around it.
     */
    class ContentViewBuilder(context: Context) {

        private val providerBuilder =
            AlertDialogContentViewProvider.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
            }

        fun setContentView(contentView: View): ContentViewBuilder {
            // The view is forwarded as given. This builder does not detach it from a parent it may
            // already have.
            providerBuilder.setContentView(contentView)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): ContentViewBuilder {
            providerBuilder.addButton(hmuiButton)
            return this
        }

        fun setMessage(charSequence: CharSequence): ContentViewBuilder {
            // As in Builder03 and Builder09, the message text goes to the provider's setTitle.
            providerBuilder.setTitle(charSequence)
            return this
        }

        fun setCancelable(isCancelable: Boolean): ContentViewBuilder {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }

        /**
         * Has the same addButton and create aliases as Builder01 and Builder02.
         */
        fun addButton(hmuiButton: DialogConfig): ContentViewBuilder = setButton(hmuiButton)

        fun create(): ProviderDialog = build()
    }

    /**
     * Builds a dialog on AlertDialogWebViewProvider with the same presets as ContentViewBuilder.
     */
    class WebBuilder(context: Context) {

        private val providerBuilder =
            AlertDialogWebViewProvider.Builder(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                setShowCloseButton(false)
            }

        fun setUrl(url: String): WebBuilder {
            // The URL string is passed through unchanged. It is not parsed or checked here.
            providerBuilder.setUrl(url)
            return this
        }

        fun setWebResource(resID: Int): WebBuilder {
            providerBuilder.setBackgroundColor(resID)
            return this
        }

        fun setWebContent(content: String?): WebBuilder {
            providerBuilder.setUserAgent(content)
            return this
        }

        fun build(): ProviderDialog {
            return providerBuilder.createDialog()
        }


        /**
         * Declared after build(), but it still returns this, so it can be chained like the other
         * setters as long as it comes before build().
         */
        fun setCancelable(isCancelable: Boolean): WebBuilder {
            providerBuilder.setShowCloseButton(isCancelable)
            return this
        }
    }
}
