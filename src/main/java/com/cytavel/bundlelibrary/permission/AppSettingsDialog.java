package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The "go to settings" guide shown when a permission was denied: a title, the rationale text and
 * two buttons whose listeners the caller hands to showDialog (positive opens the settings flow,
 * negative declines).
 */
public class AppSettingsDialog {

    private final Context context;
    private final int themeResId;
    private final CharSequence title;
    private final CharSequence rationale;
    private final CharSequence positiveText;
    private final CharSequence negativeText;

    private AppSettingsDialog(Builder builder) {
        this.context = builder.context;
        this.themeResId = builder.themeResId;
        this.title = builder.title;
        this.rationale = builder.rationale;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
    }

    /**
     * Builds and shows the dialog; it cannot be cancelled by a tap outside or back, so one of the
     * two buttons decides.
     */
    public AlertDialog showDialog(DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = themeResId != 0
                ? new AlertDialog.Builder(context, themeResId) : new AlertDialog.Builder(context);
        AlertDialog dialog = builder
                .setCancelable(false)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private int themeResId;
        private CharSequence title;
        private CharSequence rationale;
        private CharSequence positiveText;
        private CharSequence negativeText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setTheme(int themeResId) {
            return setThemeResId(themeResId);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleResId) {
            return setTitle(context.getString(titleResId));
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRationale(int rationaleResId) {
            return setRationale(context.getString(rationaleResId));
        }

        public Builder setMessage(String message) {
            return setRationale(message);
        }

        public Builder setContent(String content) {
            return setRationale(content);
        }

        public Builder setPositiveButton(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveButton(int textResId) {
            return setPositiveButton(context.getString(textResId));
        }

        public Builder setNegativeButton(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeButton(int textResId) {
            return setNegativeButton(context.getString(textResId));
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
