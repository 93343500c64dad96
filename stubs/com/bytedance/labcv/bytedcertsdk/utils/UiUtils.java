// Stand-in for the Volcengine (BytedCert) face SDK's screen helpers: status bar colour, full screen, sizes.
package com.bytedance.labcv.bytedcertsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;

public class UiUtils {
    public static void changeStatusBarColor(String color, Activity activity) {
        activity.getWindow().setStatusBarColor(Color.parseColor(color));
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
