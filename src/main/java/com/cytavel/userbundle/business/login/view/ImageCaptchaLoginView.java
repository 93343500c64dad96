package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract;

/**
 * The image captcha: the server's image (base64), a field for its text and a close button. A tap
 * on the image asks for another one; once CODE_LENGTH characters are typed the text is handed on.
 */
public class ImageCaptchaLoginView extends LinearLayout {

    public static final int CODE_LENGTH = 4;

    private final ImageView imageView;
    private final EditText inputView;
    private ImageCaptchaContract.CaptchaImageListener listener;

    public ImageCaptchaLoginView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView close = new TextView(context);
        close.setText("×");
        close.setGravity(Gravity.END);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCaptchaClose();
            }
        });
        addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(context);
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCaptchaRefresh();
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * context.getResources().getDisplayMetrics().density)));

        inputView = new EditText(context);
        inputView.setSingleLine(true);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onInputFinish(s.toString());
                }
            }
        });
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCaptchaImageListener(ImageCaptchaContract.CaptchaImageListener listener) {
        this.listener = listener;
    }

    /** Shows the captcha image the server sent as base64 (an optional data-url prefix is skipped). */
    public void onCaptchaImage(String imageBase64) {
        if (TextUtils.isEmpty(imageBase64)) {
            return;
        }
        try {
            String data = imageBase64.contains(",") ? imageBase64.substring(imageBase64.indexOf(',') + 1) : imageBase64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            imageView.setImageBitmap(null);
        }
    }

    /** Clears the typed text for a new try. */
    public void onCaptchaClear() {
        inputView.setText("");
    }

    /** Focuses the field and opens the keyboard. */
    public void active() {
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Takes the focus off the field and closes the keyboard. */
    public void inactive() {
        inputView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }
}
