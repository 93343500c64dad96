/*
 * Builds styled Android text. The builder extends SpannableStringBuilder so appends can be
 * chained, and each append-with-span call attaches its spans over exactly the characters it just
 * added, using the flags held in spanFlags. Static helpers wrap a whole CharSequence in a
 * SpannableString with fixed flags. Image spans sit on a one-character placeholder, and
 * highlightAll styles every non-overlapping occurrence of a pattern in the current text.
 */
package com.cytavel.middle.securitycenter.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class StyledTextBuilder extends SpannableStringBuilder {
    /**
     * Flags that applySpan passes for every span this instance sets; setSpanFlags changes them for
     * later calls only.
     */
    private int spanFlags;

    public StyledTextBuilder() {
        super("");
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of a span stays outside
        // it. All constructors start with this value, so spans set in a constructor can never use
        // other flags.
        this.spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    }

    public StyledTextBuilder(CharSequence charSequence) {
        super(charSequence);
        this.spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    }

    public StyledTextBuilder(CharSequence charSequence, Object span) {
        super(charSequence);
        this.spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        applySpan(span, 0, charSequence.length());
    }

    /**
     * Each span covers the full initial text, because length() here equals charSequence.length()
     * right after super(charSequence).
     */
    public StyledTextBuilder(CharSequence charSequence, Object... spans) {
        super(charSequence);
        this.spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        for (Object span : spans) {
            applySpan(span, 0, length());
        }
    }

    private void applySpan(Object span, int start, int end) {
        setSpan(span, start, end, this.spanFlags);
    }

    public static SpannableString createSpan(CharSequence charSequence, Object span) {
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(span, 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createSpans(CharSequence charSequence, Object... spans) {
        SpannableString spannableString = new SpannableString(charSequence);
        for (Object span : spans) {
            spannableString.setSpan(span, 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Deprecated
    public StyledTextBuilder appendText(CharSequence charSequence) {
        append(charSequence);
        return this;
    }

    @Override
    public StyledTextBuilder append(CharSequence charSequence) {
        super.append(charSequence);
        return this;
    }

    public StyledTextBuilder appendImage(CharSequence charSequence, ImageSpan imageSpan) {
        String str = "." + charSequence;
        append((CharSequence) str);
        // The span covers only the '.' placeholder, so the image stands in for that one character.
        // With text "ab", appendImage("xy", span) appends ".xy" and length becomes 5, so start is
        // 5 - 3 = 2 and end is 3, leaving "xy" as plain text after the image.
        applySpan(imageSpan, length() - str.length(), (length() - str.length()) + 1);
        return this;
    }

    public StyledTextBuilder highlightAll(CharSequence charSequence, SpanSupplier spanSupplier) {
        // an empty pattern would match at the same position forever
        if (charSequence.length() == 0) {
            return this;
        }
        int index = 0;
        while (index != -1) {
            // Searches the whole current text from index and then skips past each match, so
            // matches never overlap: pattern "aa" in "aaaa" is styled at 0 and 2 only.
            index = toString().indexOf(charSequence.toString(), index);
            if (index != -1) {
                // A fresh span is requested for each match because one span object can be attached
                // to only one range, and setting it again would move it.
                applySpan(spanSupplier.get(), index, charSequence.length() + index);
                index += charSequence.length();
            }
        }
        return this;
    }

    public StyledTextBuilder appendSpan(CharSequence charSequence, Object span) {
        append(charSequence);
        // The appended text occupies the last charSequence.length() characters, so this range is
        // exactly what was just added.
        applySpan(span, length() - charSequence.length(), length());
        return this;
    }

    public StyledTextBuilder appendSpans(CharSequence charSequence, Object... spans) {
        append(charSequence);
        for (Object span : spans) {
            applySpan(span, length() - charSequence.length(), length());
        }
        return this;
    }

    /**
     * This affects only spans applied afterwards. The static create methods always use
     * SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public void setSpanFlags(int flags) {
        this.spanFlags = flags;
    }

    /**
     * Supplies a new span object each time highlightAll finds a match.
     */
    public interface SpanSupplier {
        Object get();
    }
}
