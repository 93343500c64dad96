/*
 * Extends the level-aware dialog base with a window that is centred, has no decor padding and has
 * a fixed width applied just before each show. Its nested Builder creates the dialog with a theme,
 * sets the width to the screen width times a scale factor, attaches the content view and applies
 * the cancel flags.
 */
package com.cytavel.bundlelibrary.business.dialog.guidedialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.dialog.BaseLevelSupportDialog;
import com.cytavel.publicbundle.utils.DensityUtils;

public class GuideDialog extends BaseLevelSupportDialog {
    /**
     * Pixel width applied to the window in show(). The Builder sets it; left unset, it is 0.
     */
    private int width;

    public GuideDialog(Context context) {
        super(context);
    }

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void show() {
        // Returns without showing when the owning Activity is finishing, so no window is added to
        // an Activity that is going away.
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }
        // A failure while setting up the window is printed, and the dialog is still shown with
        // whatever settings applied.
        try {
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.show();
    }

    public static class Builder {
        /**
         * Fraction of the screen width used for the dialog. Example: a 1080 px wide screen with
         * the default 0.85 gives 918 px.
         */
        private float scale = 0.85f;
        private GuideDialog dialog;
        private View contentView;
        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        /**
         * Uses the UserCardDialog style as the default theme.
         */
        public GuideDialog build() {
            return buildWithTheme(R.style.UserCardDialog);
        }

        public GuideDialog buildWithTheme(int theme) {
            dialog = new GuideDialog(context, theme);
            Point point = DensityUtils.getScreenSize(context);
            int width = point.x;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The width is only captured here, then applied to the window in show().
            dialog.setWidth((int) (width * scale));
            dialog.setContentView(contentView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            );
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setContentView(contentView);
            return dialog;
        }

        /**
         * These setters return void, so they cannot be chained, and they only take effect if
         * called before build().
         */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
        }
    }
}
