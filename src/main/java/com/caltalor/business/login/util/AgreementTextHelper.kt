/*
 * Builds a TextView's text from a gray prefix and the agreement names, each wrapped in book-title
 * brackets and shown in blue. Tapping a name opens its URL through UrlRouter, after UrlEnvHelper
 * adjusts the environment path in that URL.
 */
package com.caltalor.business.login.util

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.fangrong.duoloan.login.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.caltalor.business.login.entity.AgreementBean

/**
 * 协议文本富文本工具
 * 将协议列表渲染为可点击的 SpannableString,
 * 每个协议名称加书名号并独立跳转。
 */
object AgreementTextHelper {

    /**
     * 设置协议文本到目标 TextView
     *
     * @param view    协议承接 TextView
     * @param content 前缀文案
     * @param info    协议列表
     */
    fun setAgreementText(
        view: TextView?,
        content:String,
        info: ArrayList<AgreementBean>
    ) {
        view ?: return

        val displayTextBuilder = SpannableStringBuilder(content)
        val agreementTextBuilder = SpannableStringBuilder(info.joinToString("") { "《${it.agreementName}》" })
        var endIndex = 0
        var startIndex = 0
        //跳转逻辑
        info.forEach {
            // Each span covers a name plus its two brackets; for names "A" and "BC" the text is
            // "《A》《BC》" and the spans are 0–3 and 3–7.
            endIndex += (it.agreementName?.length?:0)+2
            agreementTextBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // An agreement without a URL is still shown in blue, but tapping it does
                    // nothing.
                    it.agreementUrl?.let { url ->
                        UrlRouter.with(widget.context).url(UrlEnvHelper.replaceFatEnv(url)).start()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Links keep the blue color but lose the default underline.
                    ds.isUnderlineText = false
                }
            }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            startIndex += (it.agreementName?.length?:0)+2
        }
        //填充颜色
        agreementTextBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#0088ff")), 0, agreementTextBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        displayTextBuilder.append(agreementTextBuilder)
        // Only the prefix range is gray; the appended agreement part keeps its own blue span.
        displayTextBuilder.setSpan(ForegroundColorSpan(view.resources.getColor(R.color.tips_gray)), 0, content.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        view.text = displayTextBuilder
        // A fully transparent highlight hides the background flash when a link is tapped.
        view.highlightColor = Color.parseColor("#00000000")
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
