package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog that explains why permissions are needed and offers to open the app's settings page.
 * The caller decides what each button does.
 */
public class AppSettingsDialog {

    private final Context context;
    private final int themeResId;
    private final CharSequence title;
    private final CharSequence rationale;
    private final CharSequence positiveButton;
    private final CharSequence negativeButton;

    private AppSettingsDialog(Builder builder) {
        this.context = builder.context;
        this.themeResId = builder.themeResId;
        this.title = builder.title;
        this.rationale = builder.rationale;
        this.positiveButton = builder.positiveButton;
        this.negativeButton = builder.negativeButton;
    }

    /** Builds and shows the dialog, returning it so the caller can add a dismiss listener. */
    public AlertDialog showDialog(DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = themeResId != 0
                ? new AlertDialog.Builder(context, themeResId) : new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setCancelable(false)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .create();
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private int themeResId;
        private CharSequence title;
        private CharSequence rationale;
        private CharSequence positiveButton;
        private CharSequence negativeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setTitle(int titleResId) {
            this.title = context.getString(titleResId);
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(int textResId) {
            this.positiveButton = context.getString(textResId);
            return this;
        }

        public Builder setNegativeButton(int textResId) {
            this.negativeButton = context.getString(textResId);
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
