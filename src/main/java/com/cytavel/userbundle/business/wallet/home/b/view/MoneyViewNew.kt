/*
 * Shows the wallet's balance, red-packet and borrow-money entries from one inflated layout, and
 * passes taps on them to a single OnClickListener set by the host. Empty balance and red-packet
 * texts show a placeholder and lose their arrow icon. displayFinance fills the borrow row. It
 * enlarges the number found in the link text with CustomVerticalCenterSpan, and it shows a corner
 * badge unless the tag's guid matches the one stored under lastBorrowBadge. Tapping the row hides
 * the badge and stores that guid, so the badge stays hidden until a tag with a different guid
 * arrives.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.cytavel.throttle.ViewUtils2
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssetNewInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceInfoTag
import com.cytavel.userbundle.utils.RegexUtils
import kotlinx.android.synthetic.main.business_user_layout_money_view.view.*

import java.util.regex.Pattern

class MoneyViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set through setOnClickListener; while it is null, every tap is dropped by the safe calls.
     */
    private var onClickListener: OnClickListener? = null

    companion object {

        const val PLACE_HOLDER_TEXT = "--      "
    }

    /**
     * Draws its text at fontSizeSp, converted from sp to pixels, and centers it vertically in the
     * line instead of leaving it on the shared baseline. getSize reports the width at that size
     * but leaves fm untouched, so the line height still comes from the TextView's own paint.
     */
    inner class CustomVerticalCenterSpan(var fontSizeSp: Float = 0f) : ReplacementSpan() {

        private fun getCustomTextPaint(srcPaint: Paint): TextPaint {
            val textPaint = TextPaint(srcPaint)
            textPaint.textSize = DensityUtils.sp2px(context, fontSizeSp).toFloat()
            return textPaint
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val charSequence = text?.subSequence(start, end)
            val paint = getCustomTextPaint(paint)
            val fontMetricsInt = paint.fontMetricsInt
            // Moves the baseline by the gap between the glyph center, y + (ascent + descent) / 2,
            // and the line center, (top + bottom) / 2, using integer division. Example: top 0,
            // bottom 60, y 45, ascent -30 and descent 8 give (8 + 90 - 30) / 2 = 34, then 34 - 30
            // = 4, so the text is drawn at 41 and its glyph center lands at 41 - 11 = 30.
            val transY = (y - ((fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - (bottom + top) / 2)).toFloat()
            canvas.drawText(charSequence.toString(), x, transY, paint)
        }

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val charSequence = text?.subSequence(start, end)
            val customPaint = getCustomTextPaint(paint)
            return customPaint.measureText(charSequence.toString()).toInt()
        }
    }

    interface OnClickListener {

        fun onBalanceDetailClick(view: View)
        fun onRedPacketClick(view: View)
        fun onWalletBorrowMoneyClick(view: View)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.business_user_layout_money_view, this)
        llBalance.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onBalanceDetailClick(view)
            }
        })
        llRedPacket.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onRedPacketClick(view)
            }
        })
    }

    /**
     * Returns the last match of RegexUtils.numberPattern in the text, or null when the text is
     * null, empty or has no match.
     */
    private fun getNumFromString(about: String?): String? {
        var numberGroup2: String? = null
        if (about.isNullOrEmpty()) return numberGroup2
        val pattern = Pattern.compile(RegexUtils.numberPattern)
        val matcher = pattern.matcher(about)
        while (matcher.find()) {
            numberGroup2 = matcher.group(0)
        }
        return numberGroup2
    }

    private fun setFinanceInfo(financeAssetInfo: FinanceAssetNewInfo) {
        walletBorrowMoneyTitleTv.text = financeAssetInfo.title

        val linkName = financeAssetInfo.linkName
        val iCount = getNumFromString(linkName)

        if (linkName.isNullOrEmpty()) {
            walletBorrowMoneyRestMoneyTv.text = ""
            return
        }

        if (iCount.isNullOrEmpty()) {
            walletBorrowMoneyRestMoneyTv.text = linkName
        } else {
            // The span goes on the first occurrence of the matched text in linkName.
            val iIndexOf = linkName.indexOf(iCount, 0, false)
            val spannableStringBuilder = SpannableString(linkName)
            // Only the number is drawn at 24sp; the rest of linkName keeps the TextView's size.
            spannableStringBuilder.setSpan(CustomVerticalCenterSpan(24f), iIndexOf, iIndexOf + iCount.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            walletBorrowMoneyRestMoneyTv.text = spannableStringBuilder
        }
    }

    private fun setRightArrow(textView: TextView, text: String) {
        // The arrow appears only for non-empty text, so a placeholder value shows no arrow.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (text.isEmpty()) 0 else R.drawable.user_b_arrow_icon, 0)
    }

    private fun showFinanceBadge(tag: FinanceInfoTag?) {
        val lastBorrow = SharedPrefsHelper.getInstance(context).getString("lastBorrowBadge", "")
        // The badge is hidden when there is no tag, when the tag's guid equals the stored one, or
        // when the tag has no image URL.
        val lastBorrowBadge = tag ?: return ViewUtils2.gone(borrowBadgeIv)

        if (TextUtils.equals(lastBorrow, lastBorrowBadge.guid)) return ViewUtils2.gone(borrowBadgeIv)

        val url = lastBorrowBadge.cornerMarkUrl
        if (url.isNullOrEmpty()) return ViewUtils2.gone(borrowBadgeIv)


        borrowBadgeIv.visibility = View.VISIBLE
        ImageLoader.load(borrowBadgeIv, lastBorrowBadge.cornerMarkUrl, ImageOptions.OptionsBuilder().scale(Config.SCALE.FIT_CENTER).build())
    }

    fun displayFinance(financeInfo: FinanceAssetNewInfo?) {
        // A null info hides the whole row and leaves its earlier texts and click listener in
        // place.
        walletBorrowMoneyRl.visibility = if (financeInfo == null) View.GONE else View.VISIBLE
        financeInfo?.let {
            setFinanceInfo(it)
            showFinanceBadge(it.tag)
            // Inside this lambda, the it passed to onWalletBorrowMoneyClick is the clicked view,
            // while the inner it in the guid step is the tag's guid.
            walletBorrowMoneyRl.setOnClickListener {
                ViewUtils2.gone(borrowBadgeIv)

                //写入wallet的guid作为是否展示红点标记
                financeInfo.tag?.run {
                    this.guid?.let {
                        SharedPrefsHelper.getInstance(context).putString("lastBorrowBadge", it)
                    }
                }
                onClickListener?.onWalletBorrowMoneyClick(it)
            }
        }
    }

    fun setBalance(text: String) {
        // An empty string shows PLACE_HOLDER_TEXT, but the original empty text is still what
        // decides the arrow.
        balanceTv.text = if (text.isEmpty()) PLACE_HOLDER_TEXT else text
        setRightArrow(balanceTv, text)
    }

    /**
     * Overloads View.setOnClickListener by parameter type. Inside this class OnClickListener
     * resolves to the nested interface, so this call only stores the row callbacks and sets no
     * listener on the view itself.
     */
    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setRedPacket(text: String) {
        redPacketTv.text = if (text.isEmpty()) PLACE_HOLDER_TEXT else text
        setRightArrow(redPacketTv, text)
    }
}
