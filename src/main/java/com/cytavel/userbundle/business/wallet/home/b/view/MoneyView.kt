/*
 * Renders the wallet money card: balance, red packet, and a finance entry with a title, subtitle
 * and an optional image badge. displayFinance decides whether the finance entry shows and what it
 * says. The badge is shown only when its path differs from the one saved under "lastBorrowBadge"
 * in shared preferences. Tapping the entry saves the current path there and hides the badge, so
 * the same badge does not appear again. A custom span draws a trailing character of the finance
 * title at its own size.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.throttle.ViewUtils2
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssertInfo

class MoneyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var onClickListener: OnClickListener? = null
    /**
     * Last badge path passed to showFinanceBadge. The borrow-entry click reads it to know what to
     * save as seen.
     */
    private var mBadge: String? = null

    interface OnClickListener {
        fun onBalanceDetailClick(view: View)
        fun onRedPacketClick(view: View)
        fun onWalletBorrowMoneyClick(view: View)
    }

    /**
     * Inner class because it needs the view's context for sp conversion and findViewById for the
     * title's height.
     */
    inner class CustomVerticalCenterSpan(var fontSizeSp:Float = 0f) : ReplacementSpan() {

        /**
         * Copies the paint it is given and only changes the text size, converted from fontSizeSp
         * in sp to pixels.
         */
        private fun getCustomTextPaint(srcPaint: Paint) = TextPaint(srcPaint).also {
            it.textSize = DensityUtils.sp2px(context, fontSizeSp).toFloat()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int,
            bottom: Int, paint: Paint
        ) {
            val textCrop = text?.subSequence(start, end)
            val paintForMeasure = getCustomTextPaint(paint)
            val metrics = paintForMeasure.fontMetricsInt
            val mHalfChartHeight = findViewById<TextView>(R.id.tv_finance_title).height / 2
            // The baseline ignores the y argument and is measured from the top of
            // tv_finance_title, using integer division. For a 60px-high view, ascent -40 and
            // leading 0, this gives 30 + (40 - 0) / 2 = 50.
            val textY = (mHalfChartHeight + (Math.abs(metrics.ascent) - metrics.leading) / 2).toFloat()
            canvas.drawText(textCrop.toString(), x, textY, paintForMeasure)
        }

        override fun getSize(
            paint: Paint, text: CharSequence?, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val textCrop = text?.subSequence(start, end)
            // Width comes from the enlarged paint so the line makes room for the bigger glyphs. fm
            // is left untouched, so line height still comes from the rest of the text.
            return getCustomTextPaint(paint).measureText(textCrop.toString()).toInt()
        }

    }



    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_money, this)

        findViewById<LinearLayout>(R.id.ll_balance_detail_root).setOnClickListener(object :SafeClickListener(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.let { view.let { it1 -> onClickListener?.onBalanceDetailClick(it1) } }
            }
        })
        findViewById<LinearLayout>(R.id.ll_red_packet_root).setOnClickListener(object :SafeClickListener(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.let { view.let { it1 -> onClickListener?.onRedPacketClick(it1) } }
            }
        })
        findViewById<RelativeLayout>(R.id.borrowMoney).setOnClickListener {
            // Only when a badge path has been set is the badge hidden and the path stored as seen;
            // the host is told of the tap either way.
            mBadge?.let { badge ->
                val iv = findViewById<ImageView>(R.id.borrowBadgeIv)
                ViewUtils2.hide(iv)
                SharedPrefsHelper.getInstance(context).putString("lastBorrowBadge", badge)
            }
            onClickListener?.onWalletBorrowMoneyClick(it)
        }
    }

    fun setBalance(balance: String): Unit {
        findViewById<TextView>(R.id.tv_balance).text = balance
    }

    fun setRedPacket(redPacket : String){
        findViewById<TextView>(R.id.tv_red_packet).text = redPacket
    }

    fun showFinance(isShow:Boolean){
        ViewUtils2.setVisible(findViewById<RelativeLayout>(R.id.borrowMoney),isShow)
    }

    fun setFinanceInfo(title:String?,subTitle:String?){

        if (title != null && title.isNotEmpty()) {
            // The span starts at the first 万 in the title, so for "12.5万" it covers index 4 to 5,
            // only the last character. A title with an earlier 万 as well would have a wider span.
            if (title.takeLast(1) == "万"){
                var ssb: SpannableString = SpannableString(title)
                ssb.setSpan(CustomVerticalCenterSpan(18F),
                    title.indexOf("万"),
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_finance_title).text = ssb

            }else {
                findViewById<TextView>(R.id.tv_finance_title).text = title
            }
        }else{
            // A null or empty title clears the text rather than leaving old text in place.
            findViewById<TextView>(R.id.tv_finance_title).text = ""
        }

        findViewById<TextView>(R.id.tv_finance_subtitle).text = subTitle

    }


    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun displayFinance(finance: FinanceAssertInfo?) {
        // A null finance object changes nothing, not even the entry's visibility.
        finance?.let {
            if (it.status){
                showFinance(true)
                setFinanceInfo(CollectionUtils2.toSafeString(it.creditAmount), CollectionUtils2.toSafeString(it.viceTitle))
            }else{
                showFinance(false)
            }

            // The badge is handled even when status is false and the entry is hidden. A null or
            // empty path leaves mBadge and the badge image as they were.
            val iconPath = it.iconPath
            if (iconPath != null && iconPath.length > 0) {
                showFinanceBadge(iconPath)
            }
        }

    }

    fun showFinanceBadge(badge: String) {
        // Assigned before the seen check so a tap can still record this path even when the image
        // is not shown.
        mBadge = badge
        // An empty saved value cannot match the non-empty paths that displayFinance passes in, so
        // the first badge is always shown.
        if (TextUtils.equals(SharedPrefsHelper.getInstance(context).getString("lastBorrowBadge", ""), badge)) {
            return
        }
        val iv = findViewById<ImageView>(R.id.borrowBadgeIv)
        ViewUtils2.show(iv)
        ImageLoader.load(iv, badge,
                ImageOptions.OptionsBuilder()
                        .scale(Config.SCALE.FIT_CENTER)
                        .build())
    }
}
