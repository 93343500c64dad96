/*
 * Shows the follow-up privacy dialog from the same LaunchPrivacy: a retain title, a retain summary
 * and the same tappable agreement list as PrivacyFragment. Its agree button dismisses the dialog
 * and reports onPrimaryClick, and its footer button dismisses it and reports onSecondaryClick.
 * PrivacyFragment forwards both of these to its own listener. It stores no manager and sets no
 * dismiss listener, so nothing further is opened from it.
 */
package com.cytavel.atlas.business.privacy

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.skrecharge.business.common.components.SKDialogFragment
import com.hello.skrecharge.business.common.model.entity.LaunchPrivacy
import com.hello.skrecharge.business.common.model.entity.PrivacyItem
import com.cytavel.atlas.R
import com.cytavel.bundlelibrary.util.UrlRouter

class PrivacyNextFragment() : SKDialogFragment() {

    // Kept in the arguments, as in PrivacyFragment, so a recreated fragment still has it.
    constructor(privacy: LaunchPrivacy) : this() {
        arguments = Bundle().apply { putParcelable("privacy", privacy) }
    }

    /**
     * Same rule as in PrivacyFragment: this throws unless the fragment was built through the
     * LaunchPrivacy constructor.
     */
    private val privacy: LaunchPrivacy
        get() = requireArguments().getParcelable("privacy")!!

    private val themeRes
        get() = 2131166122

    private val windowHeight get() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onDialogReady(dialog: Dialog) {
    }

    override fun onDialogClosed() {
    }

    override fun initContentView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun bindTitle(title: TextView) {
        privacy.retainSummaryTitle?.apply {
            title.text = this
        }
    }

    override fun bindMessage(button: TextView) {
        button.text = "同意"
        button.setOnClickListener {
            onAgreeClick(it)
        }
    }

    override fun bindLayout(contentView: ConstraintLayout) {
        val view = layoutInflater.inflate(2131493443, null) ?: return
        // Only the literal backslash text "\r\n" is stripped here; a lone "\r" is left, unlike in
        // PrivacyFragment's summary.
        privacy.retainSummary?.replace("\\r\\n", "")?.let {
            view.findViewById<TextView>(R.id.tvAgreement).text = it
        }

        view.findViewById<TextView>(R.id.tv_privacy_desc)?.apply {
            privacy.privacyList?.let { list ->
                var startIndex = 0
                var endIndex = 0
                val stringBuilder = SpannableStringBuilder(list.joinToString("、") {
                    "《${it.agreementName}》"
                })

                // Each entry is "《name》", entries are separated by a single "、"
                list.forEach {
                    // Same offset rule: each span is the name length plus 2 brackets, and moving
                    // on adds 1 more for the separator. Names "A" and "BC" give spans 0..3 and
                    // 4..8.
                    endIndex = startIndex + (it.agreementName?.length ?: 0) + 2

                    stringBuilder.setSpan(
                        NextAgreementSpan(it, this@PrivacyNextFragment),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    startIndex += (it.agreementName?.length ?: 0) + 3
                }
                stringBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0088FF")),
                    0,
                    stringBuilder.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                text = stringBuilder
                // Transparent, so taps leave no coloured background; LinkMovementMethod is what
                // delivers taps to the spans.
                highlightColor = Color.parseColor("#00000000")
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Added without layout params, so ConstraintLayout's default of WRAP_CONTENT for both
        // width and height applies.
        contentView.addView(view)

    }

    override fun getDialogWidth(): Int {
        return themeRes
    }

    override fun getDialogHeight(): Int {
        // Passes WRAP_CONTENT rather than a fixed size, so the height follows the content.
        return windowHeight
    }

    override fun bindFooter(button: TextView) {
        button.text = "我再看看"
        button.setOnClickListener {
            onRetainClick(it)
        }
    }

    private fun onAgreeClick(it: View) {
        dismiss()
        listener?.onPrimaryClick()
    }

    private fun onRetainClick(it: View) {
        dismiss()
        // The footer choice reaches the listener as onSecondaryClick, and PrivacyFragment maps
        // that to its own onSecondaryClick.
        listener?.onSecondaryClick()
    }

    /**
     * Same behaviour as AgreementSpan: it opens the item's URL through the fragment's activity,
     * does nothing without a URL, and draws no underline.
     */
    class NextAgreementSpan(
        private val item: PrivacyItem,
        private val fragment: PrivacyNextFragment
    ) : ClickableSpan() {
        override fun onClick(widget: View) {

            item.agreementUrl?.let {
                UrlRouter.with(fragment.activity)
                    .url(it)
                    .open()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
