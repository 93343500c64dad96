/*
 * Runs the bank-card binding screen: the user types a card number, the holder's name and ID are
 * filled in by the presenter, an agreement checkbox is toggled, and the card is submitted.
 * getExtendValue creates the presenter, hands it the launch intent so it can load the account
 * info, and then wires the listeners. Text edits only enable or disable the submit button. Clicks
 * pass a double-tap guard and are forwarded to the presenter, which does the validation and the
 * network calls. The presenter reports back through the AddBankAccountView callbacks, such as
 * showAccountInfo and showBankIcon.
 */
package com.cytavel.userbundle.business.account.add.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.spannablestring.MovementMethods
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountContract
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountContract.AddBankAccountView
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountPresenter

class UserAddBankAccountActivity : BaseBackActivity(), TextWatcher, View.OnClickListener,
    HMUITopBar.OnLeftActionClickListener, AddBankAccountView {

    companion object Launcher {
        /**
         * The bundle is copied into the intent's extras, where the presenter's handleIntent later
         * looks up the withdraw type.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddBankAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy creation delays construction until first use in getExtendValue, after the activity
     * exists; the activity is passed as both the context and the view.
     */
    private val presenter: AddBankAccountContract by lazy { AddBankAccountPresenter(this, this) }
    /**
     * Shared by every onClick call, so taps on the agreement row and on submit are throttled
     * together.
     */
    private val clickGuard = DoubleTapGuard()

    override fun getLayoutId(): Int {
        return R.layout.user_activity_add_bank_card
    }

    fun doNothing() {
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    /**
     * The presenter is registered and given the intent before the listeners are attached, so
     * loading the name and ID starts as the screen is set up.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter)
        presenter.handleIntent(intent)
        findViewById<EditText>(R.id.tvBankCardNO).addTextChangedListener(this)
        findViewById<HMUITopBar>(R.id.HMUITopBar).setOnLeftClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llAgree).setOnClickListener(this)
        setupAgreementText()
    }

    private fun setupAgreementText() {
        val greenColor = ContextCompat.getColor(findViewById<TextView>(R.id.tvAgreement).context, R.color.text_green)
        val greenColor2 = ContextCompat.getColor(findViewById<TextView>(R.id.tvAgreement).context, R.color.text_green)
        val builder = SpannableBuilder.from(resources.getText(R.string.user_read_and)).setForegroundColor(greenColor)
            .append(resources.getText(R.string.user_bind_agr)).setClickSpan(AgreementClickableSpan(R.color.transparent))
            .setForegroundColor(greenColor2).build()
        // Underline only the agreement part that follows the leading text
        builder.setSpan(UnderlineSpan(), resources.getText(R.string.user_read_and).length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvAgreement = findViewById<TextView>(R.id.tvAgreement)
        if (tvAgreement != null) {
            // A movement method is needed for taps to reach the ClickableSpan, and a transparent
            // highlight hides the press colour over the agreement text.
            tvAgreement.movementMethod = MovementMethods.getInstance()
            tvAgreement.text = builder
            tvAgreement.highlightColor = ContextCompat.getColor(tvAgreement.context, android.R.color.transparent)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Only the card field carries this watcher, so the button state is rechecked only when the
     * card number changes. For example, typing one digit while name and ID are already filled
     * enables submit, and clearing the card disables it; an empty name from the server keeps it
     * disabled.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val bankNo = findViewById<EditText>(R.id.tvBankCardNO).text.toString()
        val name = findViewById<TextView>(R.id.tvName).text.toString()
        val idCard = findViewById<TextView>(R.id.tvID).text.toString()
        findViewById<TextView>(R.id.tvSubmit).isEnabled =
            bankNo.isNotEmpty() && name.isNotEmpty() && idCard.isNotEmpty()
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun onClick(v: View?) {
        // Repeated taps that the guard rejects are dropped before any view lookup or presenter
        // call.
        if (!clickGuard.isNotDoubleTap()) {
            return
        }
        // Views are matched by comparing the clicked view with the result of a fresh findViewById.
        if (v == findViewById<RelativeLayout>(R.id.llAgree)) {
            presenter.toggleIcon()
        } else if (v == findViewById<TextView>(R.id.tvSubmit)) {
            // Only the raw text is passed on; the length and agreement checks happen in
            // submitBankCard.
            presenter.submitBankCard(findViewById<EditText>(R.id.tvBankCardNO).text.toString())
        }
    }

    /**
     * Invoked by the top bar's left action and closes the screen.
     */
    override fun onClick() {
        finish()
    }

    override fun showBankIcon(resId: Int) {
        findViewById<ImageView>(R.id.ivCbAgree)?.setImageResource(resId)
    }

    /**
     * Either value may be null; a null text leaves the field empty, which keeps submit disabled.
     */
    override fun showAccountInfo(name: String?, idCard: String?) {
        findViewById<TextView>(R.id.tvName).text = name
        findViewById<TextView>(R.id.tvID).text = idCard
    }

    // Opens the binding agreement when the agreement text is tapped
    private inner class AgreementClickableSpan(private val colorRes: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            presenter.openAgreement()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Paints the span background with the colour given at construction; the screen passes
            // transparent, so no background shows behind the link.
            ds.bgColor = ContextCompat.getColor(this@UserAddBankAccountActivity, colorRes)
        }
    }
}
