package com.cytavel.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics of a context.
 */
public class HMUIDisplayHelper {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
