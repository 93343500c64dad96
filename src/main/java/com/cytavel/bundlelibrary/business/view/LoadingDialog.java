package com.cytavel.bundlelibrary.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small dialog with a spinner and a message, while something loads. */
public class LoadingDialog extends Dialog {

    private String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        this.message = message;
        TextView text = findViewById(android.R.id.message);
        if (text != null) {
            text.setText(message);
        }
    }

    /** Builds the content; call before show(). */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setId(android.R.id.message);
        text.setText(message);
        content.addView(text);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }
}
