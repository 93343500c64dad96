package com.cytavel.ui.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers.
 */
public class HMUIViewHelper {

    /**
     * Sets the background while keeping the view's padding, which a new background would reset.
     */
    public static void setBackground(View view, Drawable drawable) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }
}
