/*
 * Wraps each dialog provider from the v2 package in a small fluent builder, one builder class per
 * dialog layout. Every builder creates its provider in its constructor and presets orientation and
 * setShowCloseButton in an apply block. Its setters then forward values to the provider and return
 * the builder so calls can be chained. The provider holds all configuration, and create() passes
 * that state to provider.createDialog(), so configure the builder first and call create() last.
 * The companion object works the other way: it starts from a view and recovers the dialog stored
 * in that view's tag under R.id.dialog_view_tag.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.AlertDialogContentViewProvider
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider1_2_4_X
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider10
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider11
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider3
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider5
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider6_7
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider8
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider9
import com.cytavel.ui.app.dialog.v2.AlertDialogWebViewProvider

/**
 * Has no fields or methods of its own outside the nested builders and the companion object, so it
 * serves only as a namespace for them.
 */
class HMUIDialogHelperV2 {
    /**
     * Builds on AlertDialogProvider1_2_4_X with horizontal orientation and
     * setShowCloseButton(false) preset. It exposes title, message, buttons, outside-touch and
     * setCancelable, and nothing else.
     */
    class Builder01(context: Context) {
        /**
         * The provider is created once per builder and holds all state. The apply block runs
         * before any setter can be called, so a later setCancelable call overrides the false
         * preset and not the other way round.
         */
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun setTitle(charSequence: CharSequence): Builder01 {
            provider.setTitle(charSequence)
            return this
        }

        /**
         * The provider calls the body text setText, so setMessage forwards there. Builder05 uses
         * setContentText and Builder09 uses setHint for the same method name, so the meaning of
         * setMessage differs by builder.
         */
        fun setMessage(charSequence: CharSequence): Builder01 {
            provider.setText(charSequence)
            return this
        }

        /**
         * Each call goes to addButton rather than to a setter. Calling it twice therefore hands
         * the provider two configs instead of replacing the first.
         */
        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder01 {
            provider.addButton(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder01 {
            provider.setCanceledOnTouchOutside(cancel)
            return this
        }

        /**
         * This calls setShowCloseButton, the same call the init block makes with false. A dialog stays at
         * false unless this is called.
         */
        fun setCancelable(cancel: Boolean): Builder01 {
            provider.setShowCloseButton(cancel)
            return this
        }

        /**
         * Each call to create() makes a new call to provider.createDialog(), and the result is returned as
         * built.
         */
        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Configured exactly like Builder01 on the same provider type with the same presets. It
     * differs only in adding the addButton alias.
     */
    class Builder02(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun setTitle(charSequence: CharSequence): Builder02 {
            provider.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder02 {
            provider.setText(charSequence)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder02 {
            provider.addButton(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder02 {
            provider.setCanceledOnTouchOutside(cancel)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder02 {
            provider.setShowCloseButton(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }

        /**
         * Alias of setButton, so both names reach provider.addButton and each call adds one more
         * config.
         */
        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder02 = setButton(hmuiButton)
    }

    /**
     * Uses AlertDialogProvider3 with vertical orientation. It shows a title, an image and buttons,
     * and it has no message setter.
     */
    class Builder03(context: Context) {
        private val provider = AlertDialogProvider3.Builder(context).apply {
            setOrientation(LinearLayout.VERTICAL)
            // Builder03 exposes neither setCancelable nor setCanceledOnTouchOutside, so setShowCloseButton(false)
            // is fixed for every dialog it builds.
            setShowCloseButton(false)
        }

        fun setTitle(charSequence: CharSequence): Builder03 {
            provider.setTitle(charSequence)
            return this
        }

        /**
         * The drawable goes to the provider's setDrawable. Builders 06 to 08 use setImage for the
         * same purpose, and Builder10 uses setImageDrawable.
         */
        fun setImage(imageDrawable: Drawable): Builder03 {
            provider.setDrawable(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder03 {
            provider.addButton(hmuiButton)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Uses the same provider type as Builder01 but with the vertical, close-button-true presets.
     * It is the only builder that takes a resource id for its artwork and the only one offering
     * both create() and build().
     */
    class BuilderX01(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            // BuilderX01 uses the same provider as Builder01, 02 and 04 but starts from setOrientation(VERTICAL) and
            // setShowCloseButton(true) instead of setOrientation(HORIZONTAL) and setShowCloseButton(false). setCancelable can still replace the b value.
            setOrientation(LinearLayout.VERTICAL)
            setShowCloseButton(true)
        }

        fun setTitle(charSequence: CharSequence): BuilderX01 {
            provider.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): BuilderX01 {
            provider.setText(charSequence)
            return this
        }

        /**
         * The resource id goes unchanged to setBackgroundRes and is not checked here, so a wrong
         * or zero id is not caught by this builder.
         */
        fun setIconRes(res: Int): BuilderX01 {
            provider.setBackgroundRes(res)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): BuilderX01 {
            provider.addButton(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): BuilderX01 {
            provider.setCanceledOnTouchOutside(cancel)
            return this
        }

        fun setCancelable(cancel: Boolean): BuilderX01 {
            provider.setShowCloseButton(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }

        /**
         * Same as create(). Each call builds a new dialog from the provider's current state.
         */
        fun build(): ProviderDialog = create()
    }

    /**
     * Same provider and presets as Builder01 but with no message or outside-touch setter. Only the
     * title, buttons and setCancelable can be changed.
     */
    class Builder04(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun setTitle(charSequence: CharSequence): Builder04 {
            provider.setTitle(charSequence)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder04 {
            provider.addButton(hmuiButton)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder04 {
            provider.setShowCloseButton(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Uses AlertDialogProvider5. The message goes to setContentText, and an extra setButtons
     * method feeds the provider's setAgreement.
     */
    class Builder05(context: Context) {
        private val provider = AlertDialogProvider5.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun setTitle(charSequence: CharSequence): Builder05 {
            provider.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder05 {
            provider.setContentText(charSequence)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder05 {
            provider.addButton(hmuiButton)
            return this
        }

        /**
         * Passes both texts and the single listener to setAgreement instead of addButton. It is
         * therefore independent of setButton, and both can be used on one dialog.
         */
        fun setButtons(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener
        ): Builder05 {
            provider.setAgreement(first, last, onClickListener)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder05 {
            provider.setShowCloseButton(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Uses AlertDialogProvider6_7 with title, message, image, buttons, outside-touch and
     * setCancelable. It is the only builder of this provider type that lets the caller choose the
     * setFullWidth value.
     */
    class Builder06(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun setTitle(charSequence: CharSequence): Builder06 {
            provider.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder06 {
            provider.setText(charSequence)
            return this
        }

        /**
         * Goes to the provider's setImage, unlike Builder03, whose provider takes the drawable
         * through setDrawable.
         */
        fun setImage(imageDrawable: Drawable): Builder06 {
            provider.setImage(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder06 {
            provider.addButton(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder06 {
            provider.setCanceledOnTouchOutside(cancel)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder06 {
            provider.setShowCloseButton(cancel)
            return this
        }

        /**
         * This goes through setFullWidth, the same call Builder07 fixes to true in its init block.
         * The default here is whatever the provider starts with, because the init block does not
         * set it.
         */
        fun setAutoDismiss(dismiss: Boolean): Builder06 {
            provider.setFullWidth(dismiss)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Shares AlertDialogProvider6_7 with Builder06. It has no setCancelable, so the
     * setShowCloseButton(false) preset always stays for its dialogs.
     */
    class Builder07(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
            // This is the same setFullWidth call that Builder06.setAutoDismiss makes, preset to
            // true. No setter here changes it, so every Builder07 dialog is built with it on.
            setFullWidth(true)
        }

        fun setTitle(charSequence: CharSequence): Builder07 {
            provider.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder07 {
            provider.setText(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder07 {
            provider.setImage(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder07 {
            provider.addButton(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder07 {
            provider.setCanceledOnTouchOutside(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Uses AlertDialogProvider8 with title, message, image, buttons and setCancelable. It has no
     * setCanceledOnTouchOutside, so that setting keeps whatever value the provider starts with.
     */
    class Builder08(context: Context) {
        private val provider = AlertDialogProvider8.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun setTitle(charSequence: CharSequence): Builder08 {
            provider.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder08 {
            provider.setText(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder08 {
            provider.setImage(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder08 {
            provider.addButton(hmuiButton)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder08 {
            provider.setShowCloseButton(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Builds a text-input dialog on AlertDialogProvider9. Input type, length, line count, filters,
     * watchers and a change callback are forwarded to the provider for its input field.
     */
    class Builder09(context: Context) {
        private val provider = AlertDialogProvider9.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            // Builder09 has no setCancelable, so this setShowCloseButton(true) is never replaced.
            setShowCloseButton(true)
        }

        /**
         * The int is forwarded as is and is not validated here.
         */
        fun setInputType(inputType: Int): Builder09 {
            provider.setInputType(inputType)
            return this
        }

        fun setTitle(charSequence: CharSequence): Builder09 {
            provider.setTitle(charSequence)
            return this
        }

        /**
         * Not range-checked here. A zero or negative value reaches setMaxLength unchanged.
         */
        fun setInputMaxLength(maxLength: Int): Builder09 {
            provider.setMaxLength(maxLength)
            return this
        }

        fun setMaxLines(maxLines: Int): Builder09 {
            provider.setMaxLines(maxLines)
            return this
        }

        /**
         * The message is shown as the input's hint.
         */
        fun setMessage(charSequence: CharSequence): Builder09 {
            provider.setHint(charSequence)
            return this
        }

        /**
         * Sets the input's initial content.
         */
        fun setText(charSequence: Editable): Builder09 {
            // Takes an Editable, not a CharSequence, so a plain String must be wrapped first, for
            // example with Editable.Factory.getInstance().newEditable(text).
            provider.setContent(charSequence)
            return this
        }

        /**
         * Goes to addTextWatcher, so repeated calls register several watchers. This is separate
         * from setInputCallback, which goes to setTextChangedListener.
         */
        fun addTextWatcher(textWatcher: TextWatcher): Builder09 {
            provider.addTextWatcher(textWatcher)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder09 {
            provider.addButton(hmuiButton)
            return this
        }

        /**
         * The callback may be null and is forwarded as is. Its parameter type is CharSequence?, so
         * a handler must accept a null value.
         */
        fun setInputCallback(callback: ((CharSequence?) -> Unit)?): Builder09 {
            provider.setTextChangedListener(callback)
            return this
        }

        /**
         * The array is forwarded whole to setFilters. An empty array is passed through like any
         * other.
         */
        fun setInputFilters(inputFilters: Array<InputFilter>): Builder09 {
            provider.setFilters(inputFilters)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Image-only dialog on AlertDialogProvider10, with no title, message or buttons. The
     * setShowCloseButton(true) preset has no setter that changes it.
     */
    class Builder10(context: Context) {
        private val provider = AlertDialogProvider10.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(true)
        }

        fun setImage(imageDrawable: Drawable): Builder10 {
            provider.setImageDrawable(imageDrawable)
            return this
        }

        /**
         * The listener is forwarded to the provider, which decides where it is attached.
         */
        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder10 {
            provider.setImageClickListener(imageClickListener)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Text-input dialog on AlertDialogProvider11, much like Builder09 but with a different
     * mapping: the message goes to setText, the initial content to setEditable, the hint through
     * its own setter, and setCancelable is available.
     */
    class Builder11(context: Context) {
        private val provider = AlertDialogProvider11.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            // Unlike Builder09, this setShowCloseButton(true) is only a default: setCancelable below calls the same
            // setShowCloseButton and replaces it.
            setShowCloseButton(true)
        }

        fun setInputType(inputType: Int): Builder11 {
            provider.setInputType(inputType)
            return this
        }

        fun setTitle(charSequence: CharSequence): Builder11 {
            provider.setTitle(charSequence)
            return this
        }

        fun setInputMaxLength(maxLength: Int): Builder11 {
            provider.setMaxLength(maxLength)
            return this
        }

        fun setMaxLines(maxLines: Int): Builder11 {
            provider.setMaxLines(maxLines)
            return this
        }

        /**
         * Here the message is body text sent to setText, whereas Builder09 shows its message as
         * the input hint. Use setHint for a hint in this builder.
         */
        fun setMessage(charSequence: CharSequence): Builder11 {
            provider.setText(charSequence)
            return this
        }

        /**
         * The initial content goes to setEditable on this provider, not to setContent as in
         * Builder09.
         */
        fun setText(charSequence: Editable): Builder11 {
            provider.setEditable(charSequence)
            return this
        }

        /**
         * Only Builder11 exposes a hint. It reaches the provider through setHint, separate
         * from the setMaxLength used for max length.
         */
        fun setHint(charSequence: CharSequence): Builder11 {
            provider.setHint(charSequence)
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder11 {
            provider.addTextWatcher(textWatcher)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder11 {
            provider.addButton(hmuiButton)
            return this
        }

        fun setInputCallback(callback: ((CharSequence?) -> Unit)?): Builder11 {
            provider.setTextChangedListener(callback)
            return this
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): Builder11 {
            provider.setFilters(inputFilters)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder11 {
            provider.setShowCloseButton(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Uses AlertDialogWebViewProvider. It exposes only the title, URL and setCancelable, with no
     * button setter.
     */
    class WebBuilder(context: Context) {
        private val provider = AlertDialogWebViewProvider.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        /**
         * A null title leaves the title unset.
         */
        fun setTitle(title: String?): WebBuilder {
            title?.let { provider.setTitle(it) }
            return this
        }

        /**
         * Resolves the string right away through the provider's context, so an unknown id throws
         * Resources.NotFoundException here rather than at create().
         */
        fun setTitleRes(title: Int): WebBuilder {
            provider.setTitle(provider.context.getString(title))
            return this
        }

        fun setUrl(url: String): WebBuilder {
            // The URL is passed through setUrl, while setCancelable uses setShowCloseButton.
            provider.setUrl(url)
            return this
        }

        fun setCancelable(cancel: Boolean): WebBuilder {
            provider.setShowCloseButton(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    /**
     * Wraps a view supplied by the caller as the dialog body, together with a title, buttons and
     * setCancelable, on AlertDialogContentViewProvider.
     */
    class ContentViewBuilder(context: Context) {
        private val provider = AlertDialogContentViewProvider.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun setTitle(charSequence: CharSequence): ContentViewBuilder {
            provider.setTitle(charSequence)
            return this
        }

        /**
         * The builder does not inflate or inspect the view. It passes the same instance straight
         * to the provider's setContentView.
         */
        fun setContentView(contentView: View): ContentViewBuilder {
            provider.setContentView(contentView)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): ContentViewBuilder {
            provider.addButton(hmuiButton)
            return this
        }

        fun setCancelable(cancel: Boolean): ContentViewBuilder {
            provider.setShowCloseButton(cancel)
            return this
        }

        fun create(): ProviderDialog {
            return provider.createDialog()
        }
    }

    companion object DialogLookup {
        // The dialog keeps a reference to itself in the tag of its views
        @JvmStatic
        fun findDialog(view: View): ProviderDialog {
            // The cast is unchecked at compile time and throws at run time if the view has no tag
            // under R.id.dialog_view_tag or the tag holds something else. Call it only on views
            // the dialog tagged.
            return view.getTag(R.id.dialog_view_tag) as ProviderDialog
        }

        @JvmStatic
        fun dismissDialog(view: View) {
            // Reads the tag the same way findDialog does, so an untagged view fails with the same
            // exception before dismiss() is reached.
            val tag = view.getTag(R.id.dialog_view_tag) as ProviderDialog
            tag.dismiss()
        }
    }
}
