package com.cytavel.userbundle.business.autonym.system.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input for an 18-character id card number, shown in groups (6 area digits, 8 birth-date digits,
 * the last 4) split by spaces; getIDCardText gives the number without the spaces.
 */
public class IdentificationCardEditText extends AppCompatEditText {

    private static final int MAX_ID_LENGTH = 18;

    private boolean formatting;

    public IdentificationCardEditText(Context context) {
        this(context, null);
    }

    public IdentificationCardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public IdentificationCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ID_LENGTH + 2)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    static String format(String text) {
        String digits = text.replace(" ", "");
        if (digits.length() > MAX_ID_LENGTH) {
            digits = digits.substring(0, MAX_ID_LENGTH);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 6 || i == 14) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    public String getIDCardText() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(" ", "");
    }
}
