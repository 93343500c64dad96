package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input of a fixed-length number (a bike's number, {@link #DEFAULT_LENGTH} digits): the listener
 * hears every change and, once all digits are in, the finished number.
 */
public class InputGroup extends LinearLayout {

    public static final int DEFAULT_LENGTH = 10;

    public interface InputListener {
        void inputChanged(String input);

        void inputFinish(String input);
    }

    private final EditText editText;
    private InputListener inputListener;

    public InputGroup(Context context) {
        this(context, null);
    }

    public InputGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_LENGTH)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                InputListener listener = inputListener;
                if (listener == null) {
                    return;
                }
                String input = s.toString();
                listener.inputChanged(input);
                if (input.length() == DEFAULT_LENGTH) {
                    listener.inputFinish(input);
                }
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /** Focuses the input with the whole number selected and shows the keyboard to type it again. */
    public void active() {
        editText.requestFocus();
        editText.selectAll();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
