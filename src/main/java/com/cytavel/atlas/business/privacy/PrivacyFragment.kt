/*
 * Shows the first privacy-consent dialog for a LaunchPrivacy model. The base dialog class calls
 * the bind* hooks to fill in the title, the two buttons and a body that lists each agreement as a
 * tappable link. The agree button dismisses the dialog and reports onPrimaryClick. The dismiss
 * listener set in onDialogReady opens PrivacyNextFragment on the manager remembered by show, and
 * routes that dialog's callbacks back to this fragment's listener.
 */
package com.cytavel.atlas.business.privacy

import android.app.Dialog
import android.content.DialogInterface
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
import androidx.fragment.app.FragmentManager
import com.hello.skrecharge.business.common.components.SKDialogFragment
import com.hello.skrecharge.business.common.model.entity.LaunchPrivacy
import com.hello.skrecharge.business.common.model.entity.PrivacyItem
import com.cytavel.atlas.R
import com.cytavel.bundlelibrary.util.UrlRouter

class PrivacyFragment() : SKDialogFragment() {

    // Kept in the arguments, so a fragment that the system recreates (rotation, process restore)
    // still has it.
    constructor(privacy: LaunchPrivacy) : this() {
        arguments = Bundle().apply { putParcelable("privacy", privacy) }
    }

    /**
     * Read from the arguments on each access; it throws unless the fragment was built through the
     * LaunchPrivacy constructor.
     */
    private val privacy: LaunchPrivacy
        get() = requireArguments().getParcelable("privacy")!!

    private val themeRes
        get() = 2131166122

    private val buttonLayoutRes
        get() = 2131166120

    /**
     * Set only by show and not saved in state, so it is null in a fragment the system recreated,
     * and showPrivacyNext then returns without showing anything.
     */
    private var fragmentManager: FragmentManager? = null

    private fun showPrivacyNext(di: DialogInterface) {
        val fragmentManager = fragmentManager ?: return
        // Each follow-up callback ends by dismissing this fragment: primary maps to the listener's
        // onPrimaryClick, and secondary and tertiary both map to onSecondaryClick.
        PrivacyNextFragment(privacy).apply {
            setListener(object : SKDialogFragment.SKDialogListener {
                override fun onPrimaryClick() {
                    this@PrivacyFragment.listener?.onPrimaryClick()
                    this@PrivacyFragment.dismiss()
                }

                override fun onSecondaryClick() {
                    this@PrivacyFragment.listener?.onSecondaryClick()
                    this@PrivacyFragment.dismiss()
                }

                override fun onTertiaryClick() {
                    this@PrivacyFragment.listener?.onSecondaryClick()
                    this@PrivacyFragment.dismiss()
                }
            })
        }.apply {
            show(fragmentManager, "PrivacyNextFragment")
        }
    }

    // Once this dialog is dismissed, the retention dialog is shown
    override fun onDialogReady(dialog: Dialog) {
        dialog.setOnDismissListener {
            showPrivacyNext(it)
        }
    }

    override fun onDialogClosed() {
    }

    override fun initContentView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun bindTitle(title: TextView) {
        privacy.privacySummaryTitle?.apply {
            title.text = this
        }
    }

    override fun bindMessage(button: TextView) {
        button.text = "同意"
        button.paint.isFakeBoldText = true
        button.setOnClickListener {
            onAgreeClick(it)
        }
    }

    override fun bindLayout(contentView: ConstraintLayout) {

        // Inflated with a null parent, so the XML root's layout params are dropped; the
        // MATCH_PARENT by WRAP_CONTENT params given to addView below replace them.
        val view = layoutInflater.inflate(2131493442, null) ?: return

        view.findViewById<TextView>(R.id.tvPrivacyDesc)?.apply {
            privacy.privacySummary?.let {
                // The patterns are escaped, so they strip the literal backslash text "\r\n" and
                // then any remaining "\r", not real line-break characters.
                text = it.replace("\\r\\n", "").replace("\\r", "")
            }
        }
        view.findViewById<TextView>(R.id.tvPrivacyTitle)?.apply {
            privacy.privacyList?.let { list ->
                var startIndex = 0
                var endIndex = 0
                val stringBuilder = SpannableStringBuilder(list.joinToString("、") {
                    "《${it.agreementName}》"
                })

                // Each entry is "《name》", entries are separated by a single "、"
                list.forEach {
                    // Each span covers the name plus its two brackets, and the next start also
                    // skips the one-character separator. For names "A" and "BC", the spans are
                    // 0..3 and then 4..8, and 8 equals the total length.
                    endIndex = startIndex + (it.agreementName?.length ?: 0) + 2
                    stringBuilder.setSpan(
                        AgreementSpan(it, this@PrivacyFragment),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    startIndex += (it.agreementName?.length ?: 0) + 3
                }
                // A single colour covers the whole string, separators included.
                stringBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0088FF")),
                    0,
                    stringBuilder.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                text = stringBuilder
                // Fully transparent, so a tapped link leaves no highlight; the movement method
                // below is what routes taps to the spans.
                highlightColor = Color.parseColor("#00000000")
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
        contentView.addView(
            view,
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun getDialogWidth(): Int {
        return themeRes
    }

    override fun getDialogHeight(): Int {
        return buttonLayoutRes
    }

    override fun bindFooter(button: TextView) {
        button.text = "不同意"
        button.setOnClickListener {
            onDisagreeClick(it)
        }
    }

    private fun onDisagreeClick(it: View) {
        // Unlike onAgreeClick, this makes no listener callback.
        dialog?.dismiss()
    }

    private fun onAgreeClick(it: View) {
        dismiss()
        listener?.onPrimaryClick()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Stored after super.show so that showPrivacyNext can reuse the same manager once this
        // dialog is dismissed.
        super.show(manager, tag)
        fragmentManager = manager
    }

    /**
     * Link for one agreement; it holds the fragment to reach its activity for UrlRouter and does
     * nothing when the item has no URL.
     */
    class AgreementSpan(
        private val item: PrivacyItem,
        private val fragment: PrivacyFragment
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
            // Keeps the parent's link styling but removes the underline.
            ds.isUnderlineText = false
        }
    }
}
