package com.cytavel.userbundle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.cytavel.userbundle.R;

/**
 * Number input shown in groups split by spaces (a mobile number as 3-4-4: "138 1234 5678"; the
 * layout attribute splitGroups gives other groupings, e.g. "6,8,4" for an id card). getSplitText
 * gives the number without the spaces. Deleting a space deletes the character before it, and every
 * delete key (hardware or soft keyboard) is handed to the OnSplitEditKeyListener.
 */
public class SplitNumberEditText extends AppCompatEditText {

    private static final char SEPARATOR = ' ';

    public interface OnSplitEditKeyListener {
        void onSplitEditKey(View view, int keyCode, KeyEvent event);
    }

    private int[] groups = {3, 4, 4};
    private int maxLength = 11;
    private boolean formatting;
    /** When a lone space was just deleted: how many characters of the number stood before it; else -1. */
    private int deletedSeparatorAt = -1;
    private OnSplitEditKeyListener onSplitEditKeyListener;

    public SplitNumberEditText(Context context) {
        this(context, null);
    }

    public SplitNumberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SplitNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SplitNumberEditText);
            String pattern = a.getString(R.styleable.SplitNumberEditText_splitGroups);
            a.recycle();
            if (pattern != null) {
                setGroups(pattern);
            }
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength + groups.length - 1)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deletedSeparatorAt = -1;
                if (!formatting && count == 1 && after == 0 && s.charAt(start) == SEPARATOR) {
                    deletedSeparatorAt = rawCount(s, start);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    reformat(s);
                }
            }
        });
    }

    private void setGroups(String pattern) {
        String[] parts = pattern.split(",");
        int[] parsed = new int[parts.length];
        int total = 0;
        for (int i = 0; i < parts.length; i++) {
            parsed[i] = Integer.parseInt(parts[i].trim());
            total += parsed[i];
        }
        groups = parsed;
        maxLength = total;
    }

    private void reformat(Editable s) {
        int cursor = Selection.getSelectionEnd(s);
        if (cursor < 0) {
            cursor = s.length();
        }
        StringBuilder raw = new StringBuilder();
        int rawBeforeCursor = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == SEPARATOR) {
                continue;
            }
            raw.append(c);
            if (i < cursor) {
                rawBeforeCursor++;
            }
        }
        if (deletedSeparatorAt > 0) {
            // The space itself is no content: take the character in front of it instead.
            raw.deleteCharAt(deletedSeparatorAt - 1);
            rawBeforeCursor = deletedSeparatorAt - 1;
        }
        deletedSeparatorAt = -1;
        if (raw.length() > maxLength) {
            raw.setLength(maxLength);
            rawBeforeCursor = Math.min(rawBeforeCursor, maxLength);
        }
        String formatted = format(raw);
        if (!formatted.contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        Selection.setSelection(s, Math.min(positionOf(rawBeforeCursor), s.length()));
    }

    private static int rawCount(CharSequence s, int end) {
        int count = 0;
        for (int i = 0; i < end; i++) {
            if (s.charAt(i) != SEPARATOR) {
                count++;
            }
        }
        return count;
    }

    private String format(CharSequence raw) {
        StringBuilder out = new StringBuilder();
        int groupIndex = 0;
        int inGroup = 0;
        for (int i = 0; i < raw.length(); i++) {
            if (groupIndex < groups.length - 1 && inGroup == groups[groupIndex]) {
                out.append(SEPARATOR);
                groupIndex++;
                inGroup = 0;
            }
            out.append(raw.charAt(i));
            inGroup++;
        }
        return out.toString();
    }

    /** The position in the shown text after the first rawCount characters of the number. */
    private int positionOf(int rawCount) {
        int position = rawCount;
        int boundary = 0;
        for (int i = 0; i < groups.length - 1; i++) {
            boundary += groups[i];
            if (rawCount > boundary) {
                position++;
            }
        }
        return position;
    }

    /** The number as typed, without the separating spaces. */
    public String getSplitText() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(String.valueOf(SEPARATOR), "");
    }

    public void setOnSplitEditKeyListener(OnSplitEditKeyListener listener) {
        onSplitEditKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (onSplitEditKeyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            onSplitEditKeyListener.onSplitEditKey(this, event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Soft keyboards delete through here rather than with key events.
                if (onSplitEditKeyListener != null && beforeLength == 1 && afterLength == 0) {
                    onSplitEditKeyListener.onSplitEditKey(SplitNumberEditText.this, KeyEvent.KEYCODE_DEL,
                            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
