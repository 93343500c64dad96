/*
 * Asks the user to type an ID number in a dialog whose layout is inflated at construction but only
 * attached in show(), after which the window is dimmed and sized for the orientation. Callers
 * receive the typed text through onClickConfirmBtnListener and report results back with
 * setErrorText and setFirstSixText. Both setters look up views in rootView, so they work before or
 * after show(). The dialog itself does no checking of the text it passes on.
 */
package com.cytavel.userbundle.business.view

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.userbundle.R

/**
 * 证件校验,输入身份证
 */
class VerifyIdCardAlertDialog(context: Context) : AlertDialog(context) {

    private lateinit var rootView: View

    var onClickConfirmBtnListener: ((String) -> Unit)? = null

    init {
        init()
    }


    private fun adjustWindow() {
        window?.run {
            val params = attributes
            params.dimAmount = 0.5f
            params.horizontalMargin = 0f
            val wm = windowManager
            val display = wm.defaultDisplay
            val size = Point().also { display.getSize(it) }
            // In portrait the width is the screen width minus the large padding on both sides,
            // e.g. 1080 px minus 2 × 48 = 984 px; landscape uses a fixed dimension.
            params.width = if (isScreenOrientationPortrait()) {
                size.x - context.resources.getDimensionPixelSize(R.dimen.background_padding_large_size) * 2
            } else {
                context.resources.getDimensionPixelSize(R.dimen.fix_identity_card_dialog_width)
            }
            attributes = params
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText, which
            // an AlertDialog may otherwise block.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(ColorDrawable(0))
        }

    }

    private fun init() {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.user_layout_verify_id_card_dialog, null)
        initView(rootView)
        setCanceledOnTouchOutside(false)
    }

    private fun initView(rootView: View) {

        // Cancel only clears the input and leaves the dialog open, unlike the close icon.
        rootView.findViewById<TextView>(R.id.textCancelBtn).setOnClickListener {
            rootView.findViewById<EditText>(R.id.etIdNumber).setText("")
        }


        rootView.findViewById<TextView>(R.id.textConfirmBtn).setOnClickListener {

            onClickConfirmBtnListener?.invoke(rootView.findViewById<EditText>(R.id.etIdNumber).text.toString())

        }

        rootView.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    private fun isScreenOrientationPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun setErrorText(hintText: String?) {
        if (hintText.isNullOrBlank()) {
            rootView.findViewById<TextView>(R.id.tvErrorText).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.tvErrorText).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvErrorText).text = hintText
        }

    }

    fun setFirstSixText(firstSixText: String?) {
        if (firstSixText.isNullOrBlank()) {
            return
        }
        val firstSixTextView = rootView.findViewById<TextView>(R.id.tvFirstSixTips)
        firstSixTextView.text = firstSixText
        // Limits input so that the prefix plus the typed characters total 18, e.g. a six-character
        // prefix leaves 12; this replaces any filters set earlier.
        rootView.findViewById<EditText>(R.id.etIdNumber).filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(18 - firstSixTextView.length())
        )
    }

    override fun show() {
        super.show()
        // Content is attached only here, after super.show(), and the window attributes are applied
        // again on every show.
        setContentView(rootView)
        adjustWindow()
    }
}
