// Stand-in for ImmersionBar (com.gyf.barlibrary), which no registry serves: applies the status-bar
// colour, dark font and fitsSystemWindows to the activity window; the called members only.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class ImmersionBar {
    private final Activity activity;
    private final Window window;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private boolean fits;
    private boolean transparentNavigation;
    private boolean keyboardEnable;
    private boolean fullScreen;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private int titleBarId;
    private Integer transformColor;
    private float barAlpha;
    private final java.util.List<View> transformViews = new java.util.ArrayList<>();

    private ImmersionBar(Activity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(Fragment fragment) {
        if (fragment instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                return new ImmersionBar(fragment.requireActivity(), dialog.getWindow());
            }
        }
        return with(fragment.requireActivity());
    }

    /** Sizes the given view of the activity to the status bar's height, so the content starts below it. */
    public ImmersionBar statusBarView(int viewId) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.getLayoutParams().height = getStatusBarHeight(activity);
            view.requestLayout();
        }
        return this;
    }

    /** colorRes is a colour resource id. */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** color is a colour string such as "#99000000". */
    public ImmersionBar statusBarColor(String color) {
        statusBarColor = android.graphics.Color.parseColor(color);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** With enable, the window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** With full, the content is laid out under the navigation bar too. */
    public ImmersionBar fullScreen(boolean full) {
        fullScreen = full;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        transparentNavigation = true;
        return this;
    }

    /** The view with this id is moved down below the status bar. */
    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    /** colorRes is the colour resource the status bar turns to as barAlpha grows. */
    public ImmersionBar statusBarColorTransform(int colorRes) {
        transformColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** The view's background follows the status bar's colour. */
    public ImmersionBar addViewSupportTransformColor(View view) {
        if (view != null) transformViews.add(view);
        return this;
    }

    /** From 0 (the status bar colour) to 1 (the transform colour). */
    public ImmersionBar barAlpha(float alpha) {
        barAlpha = alpha;
        return this;
    }

    public void init() {
        if (window == null) return;
        if (transformColor != null) {
            statusBarColor = ColorUtils.blendARGB(statusBarColor, transformColor, barAlpha);
            for (View view : transformViews) view.setBackgroundColor(statusBarColor);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        if (transparentNavigation) window.setNavigationBarColor(Color.TRANSPARENT);
        if (keyboardEnable) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR || barHide == BarHide.FLAG_HIDE_BAR) flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR || barHide == BarHide.FLAG_HIDE_BAR) flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (fullScreen) flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(flags);
        ViewGroup contentParent = decor.findViewById(android.R.id.content);
        if (contentParent != null && contentParent.getChildCount() > 0) contentParent.getChildAt(0).setFitsSystemWindows(fits);
        View titleBar = titleBarId != 0 ? activity.findViewById(titleBarId) : null;
        if (titleBar != null && titleBar.getTag(titleBarId) == null) {
            titleBar.setTag(titleBarId, Boolean.TRUE);
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + getStatusBarHeight(activity),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    public void destroy() {
    }

    public static int getStatusBarHeight(Activity activity) {
        return systemDimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return systemDimen(activity, "navigation_bar_height");
    }

    private static int systemDimen(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
