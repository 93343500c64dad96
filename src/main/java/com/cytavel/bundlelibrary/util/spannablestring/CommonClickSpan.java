package com.cytavel.bundlelibrary.util.spannablestring;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

/**
 * A clickable piece of text drawn in the given colour resource, without the link underline.
 * Subclasses say what a tap does in onClick.
 */
public abstract class CommonClickSpan extends ClickableSpan {

    private final Integer textColor;

    public CommonClickSpan(Context context, int colorRes) {
        textColor = context == null ? null : ContextCompat.getColor(context, colorRes);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (textColor != null) {
            ds.setColor(textColor);
        }
        ds.setUnderlineText(false);
    }
}
