/*
 * Turns style values sent from a web page into settings on a native text field: "rgb(r, g, b)"
 * colors, sizes with a two-character unit, alignment words and IME action names. Cursor and
 * selection setters clamp the positions they are given before calling the widget, and they catch
 * exceptions when a position is out of range. onCreateInputConnection wraps the framework
 * connection so the inner class sees the keyboard's deletions. A one-character backspace becomes a
 * DEL key pair, and a DEL press is applied by rewriting the text directly. A back-key press seen
 * before the IME is reported to the registered listener.
 */
package com.alipay.mobile.nebulamyweb.embedview.input;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.alipay.mobile.nebula.util.H5DimensionUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5EmbedBaseEditText extends EditText{
    private static final String TAG = "H5EmbedBaseEditText";

    private H5OnSoftKeyboardListener mOnSoftKeyboardListener;
    private InputFilter inputFilter;

    public H5EmbedBaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5EmbedBaseEditText(Context context) {
        super(context);
    }

    public H5EmbedBaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drops the first four characters and the last one, so "rgb(12, 34, 56)" becomes "12, 34, 56",
     * then splits on a comma followed by exactly one space. A null string, other spacing, fewer
     * than three parts or non-numeric parts all end in the catch and give black.
     */
    private int convertRGBStr2Color(String rgbStr) {
        try {
            String tmpStr = rgbStr.substring(4, rgbStr.length() - 1);
            String[] tmpArr = tmpStr.split(", ");
            return Color.rgb(Integer.parseInt(tmpArr[0]), Integer.parseInt(tmpArr[1]),
                    Integer.parseInt(tmpArr[2]));
        } catch (Throwable throwable) {
            H5Log.e(TAG, "convertRGBStr2Color, ", throwable);
        }

        return Color.parseColor("#000000");
    }

    /**
     * Removes the last two characters and treats the rest as dp, so "16px" gives 16dp converted to
     * pixels. Null, empty or strings of two characters or fewer, and any exception, give the
     * default of 17dp.
     */
    private float getTextSizeInPx(String textSize) {
        try {
            if (!TextUtils.isEmpty(textSize)) {
                int len = textSize.length();
                if (len > 2) {
                    return H5DimensionUtil.dip2px(H5Utils.getContext(),
                            H5Utils.parseFloat(textSize.substring(0, len - 2)));
                }
            }
        } catch (Throwable throwable) {
            H5Log.e(TAG, "getTextSizeInPx ", throwable);
        }
        return H5DimensionUtil.dip2px(H5Utils.getContext(), 17);
    }

    /**
     * An out-of-range position makes setSelection throw; the exception is caught and logged, so a
     * bad position from the page leaves the selection as it was.
     */
    private void safeSetSelection(int newPos) {
        try {
            setSelection(newPos);
        } catch (Throwable throwable) {
            H5Log.e(TAG, "safeSetSelection ", throwable);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Every connection the IME gets is wrapped, so the deletion handling in the inner class
        // applies to all keyboard input.
        return new H5EmbedEditTextInputConnection(connection, true);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        H5Log.d(TAG, "onKeyPreIme keyCode " + keyCode + " event " + event);

        // Reacting only to ACTION_DOWN notifies the listener once per back press; super is still
        // called so normal back handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mOnSoftKeyboardListener != null) {
                mOnSoftKeyboardListener.onKeyPreIme();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }


    /**
     * A selectionEnd from 0 up to cursor wins; otherwise cursor is used, and -1 means "not given".
     * Example with cursor 5: selectionEnd 3 gives 3, 8 gives 5, -1 gives 5, and -2 gives -1, which
     * setSelection rejects and safeSetSelection logs.
     */
    public void setCursor(int cursor, int selectionEnd) {
        int tmp = cursor;
        if (selectionEnd >= 0) {
            if (selectionEnd <= tmp) {
                tmp = selectionEnd;
            }
        } else if (selectionEnd != -1) {
            tmp = -1;
        }
        safeSetSelection(tmp);
    }

    public void setHintTextColor(String colorStr) {
        setHintTextColor(convertRGBStr2Color(colorStr));
    }

    /**
     * A null or unknown name falls back to the done action.
     */
    public void setImeOption(String imeOption) {
        int nativeInputImeOption;
        if (TextUtils.equals(imeOption, "send")) {
            nativeInputImeOption = EditorInfo.IME_ACTION_SEND;
        } else if (TextUtils.equals(imeOption, "search")) {
            nativeInputImeOption = EditorInfo.IME_ACTION_SEARCH;
        } else if (TextUtils.equals(imeOption, "next")) {
            nativeInputImeOption = EditorInfo.IME_ACTION_NEXT;
        } else if (TextUtils.equals(imeOption, "go")) {
            nativeInputImeOption = EditorInfo.IME_ACTION_GO;
        } else if (TextUtils.equals(imeOption, "done")) {
            nativeInputImeOption = EditorInfo.IME_ACTION_DONE;
        } else {
            nativeInputImeOption = EditorInfo.IME_ACTION_DONE;
        }
        setImeOptions(nativeInputImeOption);
    }

    /**
     * The composing-text filter is built once and reused. setFilters replaces all earlier filters,
     * and a negative maxLength keeps only the composing filter, with no length limit.
     */
    public void setMaxLength(int maxLength) {
        if (inputFilter == null) {
            inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // reject input that still carries composing (underlined) text
                    SpannableString d = new SpannableString(source);
                    // Object.class returns spans of every kind, and the loop below looks for any
                    // underline among them.
                    Object[] es = d.getSpans(0, d.length(), Object.class);
                    if (es != null && es.length > 0) {
                        for (Object e : es) {
                            if(e instanceof UnderlineSpan){
                                return "";
                            }
                        }
                    }
                    // Returning null accepts the source unchanged, while returning "" above drops
                    // it.
                    return null;
                }
            };
        }
        if (maxLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), inputFilter});

        } else {
            setFilters(new InputFilter[]{inputFilter} );
        }
    }

    public void setOnSoftKeyboardListener(H5OnSoftKeyboardListener onSoftKeyboardListener) {
        this.mOnSoftKeyboardListener = onSoftKeyboardListener;
    }

    /**
     * Nothing happens when both start and end are -1. The range end starts as cursor and becomes
     * end only when end is given and not past cursor; negative values clamp to 0. With cursor 10:
     * start 2, end 6 selects 2..6; start 7, end 6 puts the caret at 6; start -1, end 4 puts the
     * caret at 10.
     */
    public void setSelection(int cursor, int start, int end) {
        if (start != -1 || end != -1) {
            int tmpEnd = cursor;
            int tmpStart = start;
            if (tmpStart != -1) {
                if (tmpStart < 0) {
                    tmpStart = 0;
                }

                if (end != -1 && end <= tmpEnd) {
                    if (end < 0) {
                        tmpEnd = 0;
                    } else {
                        tmpEnd = end;
                    }
                }

                // An empty or inverted range falls through to a plain caret at tmpEnd.
                if (tmpStart < tmpEnd) {
                    try {
                        setSelection(tmpStart, tmpEnd);
                    } catch (Throwable throwable) {
                        H5Log.e(TAG, "setSelection ", throwable);
                    }
                    return;
                }
            }
            safeSetSelection(tmpEnd);
        }
    }

    /**
     * Anything other than "center" or "right", including null, aligns left. Left and right
     * alignment are also centered vertically.
     */
    public void setTextAlign(String textAlign) {
        int gravity;
        if (TextUtils.equals("center", textAlign)) {
            gravity = Gravity.CENTER;
        } else if (TextUtils.equals("right", textAlign)) {
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        setGravity(gravity);
    }

    public void setTextColor(String colorStr) {
        setTextColor(convertRGBStr2Color(colorStr));
    }

    /**
     * @param size value with a two-character unit suffix, converted from dp to px
     */
    public void setTextSize(String size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeInPx(size));
    }

    private class H5EmbedEditTextInputConnection extends InputConnectionWrapper {

        H5EmbedEditTextInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            H5Log.e(TAG, " deleteSurroundingText : " + beforeLength + ", " + afterLength);

            // This calls super.sendKeyEvent, so the DEL override below is bypassed and the wrapped
            // connection delivers the key events. The up event is sent only if the down event
            // succeeded.
            if (beforeLength == 1 && afterLength == 0) {
                // Send key events for the deletion
                boolean downSucc = super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));
                return downSucc && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            H5Log.e(TAG, "sendKeyEvent : " + event.getAction() + ", " + event.getKeyCode());
            // Only DEL presses are rewritten here; DEL releases and all other keys go to the
            // wrapped connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                H5EmbedBaseEditText editText = H5EmbedBaseEditText.this;
                final Editable content = editText.getText();
                if (content != null) {
                    String orignalText = content.toString();
                    int orignalLen = orignalText.length();
                    int start = editText.getSelectionStart();
                    int end = editText.getSelectionEnd();
                    // A selection whose start lies after its end is treated as a caret at the end
                    // of the text.
                    if (start > end) {
                        start = orignalLen;
                        end = orignalLen;
                    }

                    // no selection: delete the character before the cursor
                    if (start > 0 && start == end) {
                        start--;
                    }
                    // invalid positions fall back to the end of the text
                    if (start < 0) {
                        start = orignalLen;
                    }
                    if (end < 0) {
                        end = orignalLen;
                    }
                    String newStr = orignalText.substring(0, start) + orignalText.substring(end);
                    // The whole content is replaced rather than just the range. The selection is
                    // therefore set again on the next line.
                    content.replace(0, content.length(), newStr);
                    Selection.setSelection(editText.getText(), start);
                    // The press has already been applied, so it is not forwarded, and false is
                    // returned.
                    return false;
                }
            }
            return super.sendKeyEvent(event);
        }
    }

}
