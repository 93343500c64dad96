/*
 * Caps the number of characters an EditText holds while the user types. Whenever the text changes,
 * any excess is cut off and the cursor is moved to the end of what remains.
 */
package com.cytavel.userbundle.business.cash;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthTextWatcher implements TextWatcher {

    /**
     * Starts at -1. Any value of zero or below turns truncation off in onTextChanged.
     */
    private int maxLength = -1;
    private EditText editText;

    public MaxLengthTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText == null || maxLength <= 0) {
            return;
        }
        // Reads the whole field rather than the changed span s, so pasted text is checked as one
        // piece.
        String contents = editText.getText().toString();
        int length = contents.length();
        if (length > maxLength) {
            // Example: with maxLength 5, pasting "abcdefg" leaves "abcde" with the cursor at 5.
            // setText runs this watcher again, but the length now equals maxLength, so the second
            // pass changes nothing.
            contents = contents.substring(0, maxLength);
            editText.setText(contents);
            editText.setSelection(maxLength);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
