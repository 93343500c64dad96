package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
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

class HMUIDialogHelperV2 {
    class Builder01(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            d(0)
            b(false)
        }

        fun setTitle(charSequence: CharSequence): Builder01 {
            provider.c(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder01 {
            provider.a(charSequence)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder01 {
            provider.a(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder01 {
            provider.c(cancel)
            return this
        }

        /**
         * This calls b(Boolean), the same call the init block makes with false. A dialog stays at
         * false unless this is called.
         */
        fun setCancelable(cancel: Boolean): Builder01 {
            provider.b(cancel)
            return this
        }

        /**
         * Each call to create() makes a new call to provider.b(), and the result is returned as
         * built.
         */
        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder02(context: Context) {
        /**
         * This setup and every setter below match Builder01 call for call, so both builders
         * produce the same dialog from the same inputs.
         */
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            d(0)
            b(false)
        }

        fun setTitle(charSequence: CharSequence): Builder02 {
            provider.c(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder02 {
            provider.a(charSequence)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder02 {
            provider.a(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder02 {
            provider.c(cancel)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder02 {
            provider.b(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder03(context: Context) {
        private val provider = AlertDialogProvider3.Builder(context).apply {
            d(1)
            // Builder03 exposes neither setCancelable nor setCanceledOnTouchOutside, so b(false)
            // is fixed for every dialog it builds.
            b(false)
        }

        fun setTitle(charSequence: CharSequence): Builder03 {
            provider.c(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder03 {
            provider.a(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder03 {
            provider.a(hmuiButton)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class BuilderX01(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            // BuilderX01 uses the same provider as Builder01, 02 and 04 but starts from d(1) and
            // b(true) instead of d(0) and b(false). setCancelable can still replace the b value.
            d(1)
            b(true)
        }

        fun setTitle(charSequence: CharSequence): BuilderX01 {
            provider.c(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): BuilderX01 {
            provider.a(charSequence)
            return this
        }

        fun setIconRes(res: Int): BuilderX01 {
            provider.e(res)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): BuilderX01 {
            provider.a(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): BuilderX01 {
            provider.c(cancel)
            return this
        }

        fun setCancelable(cancel: Boolean): BuilderX01 {
            provider.b(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder04(context: Context) {
        /**
         * Same provider and init as Builder01, but no setMessage or setCanceledOnTouchOutside.
         * Those stay at the provider's defaults.
         */
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            d(0)
            b(false)
        }

        fun setTitle(charSequence: CharSequence): Builder04 {
            provider.c(charSequence)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder04 {
            provider.a(hmuiButton)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder04 {
            provider.b(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder05(context: Context) {
        private val provider = AlertDialogProvider5.Builder(context).apply {
            d(0)
            b(false)
        }

        fun setTitle(charSequence: CharSequence): Builder05 {
            provider.c(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder05 {
            provider.a(charSequence)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder05 {
            provider.a(hmuiButton)
            return this
        }

        /**
         * Both labels share one listener, so the listener has to tell the two buttons apart from
         * the View it receives.
         */
        fun setButtons(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener
        ): Builder05 {
            provider.a(first, last, onClickListener)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder05 {
            provider.b(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder06(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context).apply {
            d(0)
            b(false)
        }

        fun setTitle(charSequence: CharSequence): Builder06 {
            provider.c(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder06 {
            provider.a(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder06 {
            provider.a(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder06 {
            provider.a(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder06 {
            provider.c(cancel)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder06 {
            provider.b(cancel)
            return this
        }

        /**
         * This goes through a(Boolean), the same call Builder07 fixes to true in its init block.
         * The default here is whatever the provider starts with, because the init block does not
         * set it.
         */
        fun setAutoDismiss(dismiss: Boolean): Builder06 {
            provider.a(dismiss)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder07(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context).apply {
            d(0)
            b(false)
            // This is the same a(Boolean) call that Builder06.setAutoDismiss makes, preset to
            // true. No setter here changes it, so every Builder07 dialog is built with it on.
            a(true)
        }

        fun setTitle(charSequence: CharSequence): Builder07 {
            provider.c(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder07 {
            provider.a(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder07 {
            provider.a(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder07 {
            provider.a(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder07 {
            provider.c(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder08(context: Context) {
        private val provider = AlertDialogProvider8.Builder(context).apply {
            d(0)
            b(false)
        }

        fun setTitle(charSequence: CharSequence): Builder08 {
            provider.c(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder08 {
            provider.a(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder08 {
            provider.a(imageDrawable)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder08 {
            provider.a(hmuiButton)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder08 {
            provider.b(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder09(context: Context) {
        private val provider = AlertDialogProvider9.Builder(context).apply {
            d(0)
            // Builder09 has no setCancelable, so this b(true) is never replaced.
            b(true)
        }

        /**
         * Input type, max length and max lines all reach the provider as Int through a, b and c.
         * The name of the wrapper is what tells them apart, not the argument type.
         */
        fun setInputType(inputType: Int): Builder09 {
            provider.a(inputType)
            return this
        }

        fun setTitle(charSequence: CharSequence): Builder09 {
            provider.c(charSequence)
            return this
        }

        fun setInputMaxLength(maxLength: Int): Builder09 {
            provider.b(maxLength)
            return this
        }

        fun setMaxLines(maxLines: Int): Builder09 {
            provider.c(maxLines)
            return this
        }

        /**
         * The parameter is typed CharSequence, so the overload is chosen from that static type. An
         * Editable passed here still goes to the CharSequence overload, not to the one setText
         * uses.
         */
        fun setMessage(charSequence: CharSequence): Builder09 {
            provider.a(charSequence)
            return this
        }

        /**
         * The Editable parameter type selects the Editable overload of a, which keeps this
         * separate from setMessage even though an Editable is also a CharSequence.
         */
        fun setText(charSequence: Editable): Builder09 {
            provider.a(charSequence)
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder09 {
            provider.a(textWatcher)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder09 {
            provider.a(hmuiButton)
            return this
        }

        /**
         * The callback receives a nullable CharSequence, and a null callback can be passed as
         * well.
         */
        fun setInputCallback(callback: ((CharSequence?) -> Unit)?): Builder09 {
            provider.a(callback)
            return this
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): Builder09 {
            provider.a(inputFilters)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder10(context: Context) {
        private val provider = AlertDialogProvider10.Builder(context).apply {
            d(0)
            // Builder10 has no setters besides the image and click listener, so both init values
            // are fixed.
            b(true)
        }

        fun setImage(imageDrawable: Drawable): Builder10 {
            provider.a(imageDrawable)
            return this
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder10 {
            provider.a(imageClickListener)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class Builder11(context: Context) {
        private val provider = AlertDialogProvider11.Builder(context).apply {
            d(0)
            // Unlike Builder09, this b(true) is only a default: setCancelable below calls the same
            // b(Boolean) and replaces it.
            b(true)
        }

        fun setInputType(inputType: Int): Builder11 {
            provider.a(inputType)
            return this
        }

        fun setTitle(charSequence: CharSequence): Builder11 {
            provider.c(charSequence)
            return this
        }

        fun setInputMaxLength(maxLength: Int): Builder11 {
            provider.b(maxLength)
            return this
        }

        fun setMaxLines(maxLines: Int): Builder11 {
            provider.c(maxLines)
            return this
        }

        fun setMessage(charSequence: CharSequence): Builder11 {
            provider.a(charSequence)
            return this
        }

        fun setText(charSequence: Editable): Builder11 {
            provider.a(charSequence)
            return this
        }

        /**
         * Only Builder11 exposes a hint. It reaches the provider through b(CharSequence), separate
         * from the b(Int) used for max length.
         */
        fun setHint(charSequence: CharSequence): Builder11 {
            provider.b(charSequence)
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder11 {
            provider.a(textWatcher)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder11 {
            provider.a(hmuiButton)
            return this
        }

        fun setInputCallback(callback: ((CharSequence?) -> Unit)?): Builder11 {
            provider.a(callback)
            return this
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): Builder11 {
            provider.a(inputFilters)
            return this
        }

        fun setCancelable(cancel: Boolean): Builder11 {
            provider.b(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class WebBuilder(context: Context) {
        private val provider = AlertDialogWebViewProvider.Builder(context).apply {
            d(0)
            b(false)
        }

        /**
         * The title may be null. Both title setters go to overloads of a, one taking String? and
         * one taking Int, chosen by the argument type.
         */
        fun setTitle(title: String?): WebBuilder {
            provider.a(title)
            return this
        }

        fun setTitleRes(title: Int): WebBuilder {
            provider.a(title)
            return this
        }

        fun setUrl(url: String): WebBuilder {
            // The URL is passed through b(String), while setCancelable uses b(Boolean). The
            // overload is chosen by the argument type.
            provider.b(url)
            return this
        }

        fun setCancelable(cancel: Boolean): WebBuilder {
            provider.b(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    class ContentViewBuilder(context: Context) {
        private val provider = AlertDialogContentViewProvider.Builder(context).apply {
            d(0)
            b(false)
        }

        fun setTitle(charSequence: CharSequence): ContentViewBuilder {
            provider.c(charSequence)
            return this
        }

        fun setContentView(contentView: View): ContentViewBuilder {
            // The View is handed to the provider as is. The caller builds it before create().
            provider.a(contentView)
            return this
        }

        fun setButton(hmuiButton: IDialogContentProvider.DialogConfig): ContentViewBuilder {
            provider.a(hmuiButton)
            return this
        }

        fun setCancelable(cancel: Boolean): ContentViewBuilder {
            provider.b(cancel)
            return this
        }

        fun create(): HMUIAlertDialog {
            return provider.b()
        }
    }

    companion object DialogLookup {
        // The dialog keeps a reference to itself in the tag of its views
        @JvmStatic
        fun findDialog(view: View): HMUIAlertDialog {
            // Precondition: the view must carry this tag. A missing tag makes the non-null cast
            // throw, and a tag of any other type throws ClassCastException.
            return view.getTag(R.id.hm_ui_alert_dialog_v2_tag) as HMUIAlertDialog
        }

        @JvmStatic
        fun dismissDialog(view: View) {
            // Same precondition as findDialog. The cast fails before dismiss is reached, so a view
            // without the tag throws instead of doing nothing.
            val tag = view.getTag(R.id.hm_ui_alert_dialog_v2_tag) as HMUIAlertDialog
            tag.dismiss()
        }
    }
}
