package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogConfig

/**
 * Each nested builder wraps one provider builder, forwards each setter to it and returns itself,
 * so calls can be chained and end with build().
 */
class HMUIDialogHelper {

    companion object {

        // Resource id of the view tag that holds the dialog shown for that view
        @JvmStatic
        fun getDialog(view: View): HMUIAlertDialog {
            // Casting to a non-null type throws if the tag was never set on this view or holds
            // some other type, so call this only for a view that had a dialog tagged on it.
            return view.getTag(2131297649) as HMUIAlertDialog
        }

        /**
         * Looks up the same tag as getDialog and fails the same way when the tag is missing.
         */
        @JvmStatic
        fun dismissDialog(view: View) {
            (view.getTag(2131297649) as HMUIAlertDialog).dismiss()
        }
    }

    class Builder01(context: Context) {

        /**
         * Builder01, Builder02 and Builder04 start from the same provider with the same d(0) and
         * b(false) values; they differ only in which setters they expose.
         */
        private val providerBuilder =
            AlertDialogProvider1_2_4_X.Builder(context).apply {
                d(0)
                b(false)
            }

        fun setTitle(charSequence: CharSequence): Builder01 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder01 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder01 {
            // Overloads of a and b are picked by the static type of the argument, so changing a
            // parameter type here can route the value to a different overload.
            providerBuilder.a(hmuiButton)
            return this
        }

        /**
         * Passes the flag to the same b(Boolean) overload that the initial block called with
         * false.
         */
        fun setCancelable(isCancelable: Boolean): Builder01 {
            providerBuilder.b(isCancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder01 {
            providerBuilder.c(canceledOnTouchOutside)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class BuilderX01(context: Context) {

        /**
         * This variant differs from Builder01 only in the starting values d(1) and b(true).
         */
        private val providerBuilder =
            AlertDialogProvider1_2_4_X.Builder(context).apply {
                d(1)
                b(true)
            }

        fun setTitle(charSequence: CharSequence): BuilderX01 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): BuilderX01 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): BuilderX01 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): BuilderX01 {
            providerBuilder.b(isCancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): BuilderX01 {
            providerBuilder.c(canceledOnTouchOutside)
            return this
        }

        fun build(): HMUIAlertDialog {
            // Every build() on one instance goes through the same providerBuilder.
            return providerBuilder.b()
        }
    }

    class Builder02(context: Context) {

        private val providerBuilder =
            AlertDialogProvider1_2_4_X.Builder(context).apply {
                d(0)
                b(false)
            }

        fun setTitle(charSequence: CharSequence): Builder02 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder02 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder02 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder02 {
            providerBuilder.b(isCancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder02 {
            providerBuilder.c(canceledOnTouchOutside)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder03(context: Context) {

        /**
         * This builder exposes no setCancelable, so the b(false) given here is the only value that
         * reaches b(Boolean).
         */
        private val providerBuilder =
            AlertDialogProvider3.Builder(context).apply {
                d(1)
                b(false)
            }

        fun setImage(imageDrawable: Drawable): Builder03 {
            providerBuilder.a(imageDrawable)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder03 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder03 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder04(context: Context) {

        private val providerBuilder =
            AlertDialogProvider1_2_4_X.Builder(context).apply {
                d(0)
                b(false)
            }

        fun setMessage(charSequence: CharSequence): Builder04 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder04 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder04 {
            providerBuilder.b(isCancelable)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder05(context: Context) {

        private val providerBuilder =
            AlertDialogProvider5.Builder(context).apply {
                d(0)
                b(false)
            }

        fun setTitle(charSequence: CharSequence): Builder05 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder05 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder05 {
            providerBuilder.a(hmuiButton)
            return this
        }

        /**
         * Both labels share one listener, which must tell the buttons apart by the View it is
         * handed.
         */
        fun setDoubleButtons(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener
        ): Builder05 {
            providerBuilder.a(first, last, onClickListener)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder05 {
            providerBuilder.b(isCancelable)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder06(context: Context) {

        private val providerBuilder =
            AlertDialogProvider6_7.Builder(context).apply {
                d(0)
                b(false)
            }

        fun setTitle(charSequence: CharSequence): Builder06 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder06 {
            providerBuilder.c(canceledOnTouchOutside)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder06 {
            providerBuilder.a(imageDrawable)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder06 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder06 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder06 {
            providerBuilder.b(isCancelable)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder07(context: Context) {

        /**
         * Unlike Builder06, which uses the same provider, this one also calls a(true). With no
         * setCancelable here, b(false) stays the only value passed.
         */
        private val providerBuilder =
            AlertDialogProvider6_7.Builder(context).apply {
                d(0)
                b(false)
                a(true)
            }

        fun setTitle(charSequence: CharSequence): Builder07 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder07 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder07 {
            providerBuilder.a(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder07 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder07 {
            providerBuilder.c(canceledOnTouchOutside)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder08(context: Context) {

        private val providerBuilder =
            AlertDialogProvider8.Builder(context).apply {
                d(0)
                b(false)
            }

        fun setTitle(charSequence: CharSequence): Builder08 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder08 {
            providerBuilder.a(imageDrawable)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder08 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder08 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder08 {
            providerBuilder.b(isCancelable)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder09(context: Context) {

        /**
         * No setCancelable is exposed, so b(true) is fixed for dialogs from this builder.
         */
        private val providerBuilder =
            AlertDialogProvider9.Builder(context).apply {
                d(0)
                b(true)
            }

        /**
         * Null is accepted and forwarded unchanged.
         */
        fun setInputChangeListener(textChangeListener: ((CharSequence) -> Unit)?): Builder09 {
            providerBuilder.a(textChangeListener)
            return this
        }

        fun setHint(charSequence: CharSequence): Builder09 {
            providerBuilder.a(charSequence)
            return this
        }

        /**
         * Minimum goes to c(Int) and maximum to b(Int). Neither is checked here against the other
         * or against zero.
         */
        fun setInputMinLength(length: Int): Builder09 {
            providerBuilder.c(length)
            return this
        }

        fun setInputMaxLength(length: Int): Builder09 {
            providerBuilder.b(length)
            return this
        }

        fun setInputType(type: Int): Builder09 {
            providerBuilder.a(type)
            return this
        }

        /**
         * Editable is a CharSequence, so this call and setHint are only kept apart if an a
         * overload for Editable exists.
         */
        fun setInputText(charSequence: Editable): Builder09 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): Builder09 {
            providerBuilder.a(inputFilters)
            return this
        }

        /**
         * Named add rather than set. Each call forwards one more watcher to a(TextWatcher).
         */
        fun addTextWatcher(textWatcher: TextWatcher): Builder09 {
            providerBuilder.a(textWatcher)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder09 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder09 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder10(context: Context) {

        private val providerBuilder =
            AlertDialogProvider10.Builder(context).apply {
                d(0)
                b(true)
            }

        fun setImage(imageDrawable: Drawable): Builder10 {
            providerBuilder.a(imageDrawable)
            return this
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder10 {
            providerBuilder.a(imageClickListener)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class Builder11(context: Context) {

        /**
         * Same input setters as Builder09, plus setInputHint through b(CharSequence) and a
         * setCancelable that can replace the starting b(true).
         */
        private val providerBuilder =
            AlertDialogProvider11.Builder(context).apply {
                d(0)
                b(true)
            }

        fun setInputChangeListener(textChangeListener: ((CharSequence) -> Unit)?): Builder11 {
            providerBuilder.a(textChangeListener)
            return this
        }

        fun setHint(charSequence: CharSequence): Builder11 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setInputMinLength(length: Int): Builder11 {
            providerBuilder.c(length)
            return this
        }

        fun setInputMaxLength(length: Int): Builder11 {
            providerBuilder.b(length)
            return this
        }

        fun setInputType(type: Int): Builder11 {
            providerBuilder.a(type)
            return this
        }

        fun setInputText(charSequence: Editable): Builder11 {
            providerBuilder.a(charSequence)
            return this
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): Builder11 {
            providerBuilder.a(inputFilters)
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder11 {
            providerBuilder.a(textWatcher)
            return this
        }

        /**
         * Goes to b(CharSequence), while setHint goes to a(CharSequence); the two texts take
         * separate paths.
         */
        fun setInputHint(charSequence: CharSequence): Builder11 {
            providerBuilder.b(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder11 {
            providerBuilder.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): Builder11 {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder11 {
            providerBuilder.b(cancelable)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    /**
     * The caller's view is passed as is to the provider; its size and layout come from the caller.
     */
    class ContentViewBuilder(context: Context) {

        private val providerBuilder =
            AlertDialogContentViewProvider.Builder(context).apply {
                d(0)
                b(false)
            }

        fun setContentView(contentView: View): ContentViewBuilder {
            providerBuilder.a(contentView)
            return this
        }

        fun setButton(hmuiButton: DialogConfig): ContentViewBuilder {
            providerBuilder.a(hmuiButton)
            return this
        }

        fun setMessage(charSequence: CharSequence): ContentViewBuilder {
            providerBuilder.c(charSequence)
            return this
        }

        fun setCancelable(isCancelable: Boolean): ContentViewBuilder {
            providerBuilder.b(isCancelable)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }
    }

    class WebBuilder(context: Context) {

        private val providerBuilder =
            AlertDialogWebViewProvider.Builder(context).apply {
                d(0)
                b(false)
            }

        /**
         * URL, resource id and raw content are each forwarded on their own; setting one here does
         * not clear the others.
         */
        fun setUrl(url: String): WebBuilder {
            providerBuilder.b(url)
            return this
        }

        fun setWebResource(resID: Int): WebBuilder {
            providerBuilder.a(resID)
            return this
        }

        /**
         * Null is accepted and forwarded.
         */
        fun setWebContent(content: String?): WebBuilder {
            providerBuilder.a(content)
            return this
        }

        fun build(): HMUIAlertDialog {
            return providerBuilder.b()
        }


        /**
         * Placed after build() in the class, but setters still must be called before build() to be
         * included.
         */
        fun setCancelable(isCancelable: Boolean): WebBuilder {
            providerBuilder.b(isCancelable)
            return this
        }
    }
}
