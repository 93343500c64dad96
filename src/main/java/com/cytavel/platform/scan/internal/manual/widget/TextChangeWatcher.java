package com.cytavel.platform.scan.internal.manual.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a code input: every change is reported, and once the text reaches the full code length
 * it is reported as finished.
 */
public abstract class TextChangeWatcher implements TextWatcher {

    private final int finishLength;

    public TextChangeWatcher(int finishLength) {
        this.finishLength = finishLength;
    }

    public abstract void onTextChange();

    public abstract void onTextFinish(Editable s);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChange();
        if (s != null && s.length() >= finishLength) {
            onTextFinish(s);
        }
    }
}
