package com.cytavel.platform.scan.internal.manual.widget;

import android.text.InputFilter;

/**
 * Keeps a typed code to at most the given number of characters.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    public MaxLengthFilter(int max) {
        super(max);
    }
}
