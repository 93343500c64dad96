/*
 * A clickable span that either passes a click to the supplied callback or opens the link's URL
 * through UrlRouter, depending on textClickLink.isNeedCallback().
 */
package com.cytavel.vehicle.ui.richtextview.b

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.vehicle.ui.richtextview.TextClickLink

class LinkClickSpan constructor(
    private val text: String,
    private val textColor: String,
    private val textClickLink: TextClickLink,
    private val bgColor: Int = 0,
    private var clickAction: ((String, TextClickLink) -> Unit)? = null
) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        val context = widget.context

        if (textClickLink.isNeedCallback()) {
            // If no callback was supplied, the click does nothing.
            clickAction?.invoke(text, textClickLink)
        } else {
            // An empty textLinkUrl becomes null, so nothing is routed. A non-empty URL is trimmed
            // before it is routed.
            val url = if (textClickLink.textLinkUrl.isNotEmpty()) {
                textClickLink.textLinkUrl
            } else {
                null
            }

            url?.apply {
                UrlRouter.with(context)
                    .url(trim())
                    .start()
            }
        }
    }

    /**
     * Removes the underline that ClickableSpan adds. textColor must be a string that
     * Color.parseColor accepts, such as "#RRGGBB", or drawing throws.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.bgColor = bgColor
        ds.color = Color.parseColor(textColor)
    }
}
