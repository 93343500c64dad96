package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up window over the page, set up through {@link PopupWindowBuilder}.
 */
public class EasyBikePopWindow {

    private final PopupWindow popupWindow;

    private EasyBikePopWindow(PopupWindowBuilder builder) {
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // Outside touches only reach the window's dismiss handling when it has a background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.onDismissListener != null) {
            popupWindow.setOnDismissListener(builder.onDismissListener);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;
        private boolean outsideTouchable;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public EasyBikePopWindow create() {
            if (contentView == null) {
                contentView = new View(context);
            }
            return new EasyBikePopWindow(this);
        }
    }
}
