package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.cytavel.user.service.services.guide.input.GuideInputCallbacks;

/**
 * The input for a verification code (or the last characters of an id number): digits and X, at
 * most CODE_LENGTH of them; when the last one is typed the whole input is handed to the listener.
 */
public class InputEditTextGroup extends AppCompatEditText {

    public static final int CODE_LENGTH = 6;

    private GuideInputCallbacks.OnInputFinishedListener listener;

    public InputEditTextGroup(Context context) {
        this(context, null);
    }

    public InputEditTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onInputFinished(s.toString().toUpperCase());
                }
            }
        });
    }

    public void setOnInputFinishedListener(GuideInputCallbacks.OnInputFinishedListener listener) {
        this.listener = listener;
    }

    /** Focuses the input and opens the keyboard. */
    public void active() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Empties the input for a new try. */
    public void clearInputString() {
        setText("");
    }
}
