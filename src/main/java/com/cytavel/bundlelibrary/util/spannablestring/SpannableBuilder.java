package com.cytavel.bundlelibrary.util.spannablestring;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds a styled text piece by piece: the first piece is the text handed to the factory, each
 * append/text starts a new piece, and the style calls that follow act on the current piece only.
 */
public class SpannableBuilder {

    private final SpannableStringBuilder builder;
    private int pieceStart;

    private SpannableBuilder(CharSequence text) {
        builder = new SpannableStringBuilder(text == null ? "" : text);
        pieceStart = 0;
    }

    public static SpannableBuilder from(CharSequence text) {
        return new SpannableBuilder(text);
    }

    public static SpannableBuilder of(CharSequence text) {
        return new SpannableBuilder(text);
    }

    public static SpannableBuilder getBuilder(CharSequence text) {
        return new SpannableBuilder(text);
    }

    public static SpannableBuilder create(CharSequence text) {
        return new SpannableBuilder(text);
    }

    /** Starts a new piece holding text. */
    public SpannableBuilder append(CharSequence text) {
        pieceStart = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpannableBuilder text(CharSequence text) {
        return append(text);
    }

    /** Colours the current piece with a colour value (not a resource id). */
    public SpannableBuilder setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpannableBuilder color(int color) {
        return setForegroundColor(color);
    }

    /** Makes the current piece clickable; the text view needs MovementMethods.getInstance(). */
    public SpannableBuilder setClickSpan(ClickableSpan clickSpan) {
        return span(clickSpan);
    }

    public SpannableBuilder clickSpan(ClickableSpan clickSpan) {
        return setClickSpan(clickSpan);
    }

    public SpannableBuilder setBold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    private SpannableBuilder span(Object what) {
        if (what != null) {
            builder.setSpan(what, pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
