/*
 * Wraps the system input method manager for a page's native input fields: showing, hiding,
 * restarting and pushing selection, extracted text and cursor updates. Most wrappers guard against
 * a missing manager, and some also catch exceptions. It also estimates the soft keyboard height.
 * The constructor loads a persisted value, getSystemKeyboardHeight measures through a hidden
 * method when nothing is cached, and a 267dp default is used otherwise. getShouldScrollHeight
 * combines that height with a view's screen position, tab bar, status bar and navigation bar
 * heights to work out how far content must scroll. hideCustomKeyboard asks the page's JS bridge,
 * through a weakly held web view, to close its own keyboard.
 */
package com.alipay.mobile.nebulamyweb.embedview.input;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5DimensionUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class H5InputMethodHelper {
    private static final String TAG = "H5InputMethodHelper";

    /**
     * Fallback height in dp used when nothing is cached and measuring gives 0 or fails.
     */
    private static final int DEFAULT_SYSTEM_KEYBOARD_HEIGHT_DP = 267;
    
    private static final String SP_GROUP_ID_NATIVE_INPUT = "h5_nativeInput";
    private static final String SP_KEY_SYSTEM_INPUT_HEIGHT = "systemKeyboardHeight";
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_OFF = 0;

    /**
     * Created lazily by both the read and the save path, whichever runs first.
     */
    private APSharedPreferences mPreferences;
    /**
     * Held weakly so the helper does not keep the web view alive; it stays null if no page was
     * given.
     */
    private WeakReference<APWebView> mWebViewWeakRef = null;
    private InputMethodManager inputMethodManager = null;
    /**
     * A value of 0 means unknown; once non-zero, it is returned without measuring again.
     */
    private int mCachedSystemInputHeight = 0;
    /**
     * Computed on first use, but it stays 0 for pages that are not "subtab", so for those the
     * check repeats on every call.
     */
    private int mTabBarHeight = 0;

    /**
     * Loading the persisted height first lets a height measured in an earlier session be used
     * before the keyboard is ever measured here.
     */
    public H5InputMethodHelper(WeakReference<H5Page> h5PageWeakReference) {
        mCachedSystemInputHeight = getKeyBoardHeightFromSP();
        if (h5PageWeakReference != null && h5PageWeakReference.get() != null) {
            mWebViewWeakRef = new WeakReference<>(h5PageWeakReference.get().getWebView());
        }
    }

    /**
     * Reads hasNavigationBar from the hidden window manager service by reflection. Any failure,
     * including a missing class or method, yields false.
     */
    private boolean deviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        try {
            Class<?> c = Class.forName("android.view.WindowManagerGlobal");
            Method m = c.getDeclaredMethod("getWindowManagerService");
            m.setAccessible(true);
            Object windowManagerObj = m.invoke(null);
            m = windowManagerObj.getClass().getDeclaredMethod("hasNavigationBar");
            m.setAccessible(true);
            hasNavigationBar = (Boolean) m.invoke(windowManagerObj);
        } catch (Throwable throwable) {
            H5Log.e(TAG, "deviceHasNavigationBar: ", throwable);
        }
        return hasNavigationBar;
    }

    /**
     * Cached after the first lookup; getSystemService may return null, which is why callers check
     * for null.
     */
    private InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) H5Utils.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    private int getKeyBoardHeightFromSP() {
        if (mPreferences == null) {
            mPreferences = SharedPreferencesManager.getInstance(H5Utils.getContext(), SP_GROUP_ID_NATIVE_INPUT);
        }
        return mPreferences.getInt(SP_KEY_SYSTEM_INPUT_HEIGHT, 0);
    }

    /**
     * Measures the bar as real display height minus the app-visible height; for example, 2340
     * minus 2210 gives 130 pixels. Below API 17, where getRealMetrics does not exist, the result
     * is 0.
     */
    private int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        if (Build.VERSION.SDK_INT < 17) {
            return navigationBarHeight;
        }

        // On vivo devices, no detected bar or gesture navigation gives 0, even when the display
        // heights differ.
        if ((Build.BRAND.toLowerCase().equals("vivo") || Build.MANUFACTURER.toLowerCase().equals("vivo"))) {
            // 存在虚拟导航按键并且非gesture模式
            if (!deviceHasNavigationBar() || vivoNavigationGestureEnabled(H5Utils.getContext())) {
                return navigationBarHeight;
            }
        }

        WindowManager wm = (WindowManager) H5Utils.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return navigationBarHeight;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return navigationBarHeight;
        }
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        Point point = new Point();
        Point realPoint = new Point();
        display.getSize(point);
        display.getRealSize(realPoint);

        if (realHeight > screenHeight) {
            navigationBarHeight = realHeight - screenHeight;
        }
        return navigationBarHeight;
    }

    /**
     * commit writes the value immediately, so a new helper's constructor can read it back.
     */
    private void saveKeyBoardHeightToSP(int systemKeyboardHeight) {
        if (mPreferences == null) {
            mPreferences = SharedPreferencesManager.getInstance(H5Utils.getContext(), SP_GROUP_ID_NATIVE_INPUT);
        }
        mPreferences.putInt(SP_KEY_SYSTEM_INPUT_HEIGHT, systemKeyboardHeight);
        mPreferences.commit();
    }

    /**
     * Any non-zero value of the secure setting counts as gesture navigation; a missing setting
     * reads as off.
     */
    private boolean vivoNavigationGestureEnabled(Context context) {
        int val = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
        return val != NAVIGATION_GESTURE_OFF;
    }

    /**
     * The keyboard top is the screen height minus the keyboard height, and the result is how far
     * the view's top plus diff falls below it. Example: screen 2000, keyboard 800, view top 1300,
     * diff 100 gives 1400 - 1200 = 200, plus bar heights. Any result below 0 becomes 0, with
     * nothing added.
     */
    public int getShouldScrollHeight(H5Page h5page, View view, int diff) {
        if (view == null) {
            return 0;
        }
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        H5Log.d(TAG, "getShouldScrollHeight location : " + locations[1]);
        H5Log.d(TAG, "getShouldScrollHeight getScreenHeight : " + H5DimensionUtil.getScreenHeight(H5Utils.getContext()));
        H5Log.d(TAG, "getShouldScrollHeight getSystemKeyboardHeight : " + getSystemKeyboardHeight());
        if (h5page != null) {
            String fragmentType = H5Utils.getString(h5page.getParams(), "fragmentType");
            if (mTabBarHeight == 0) {
                // A "subtab" page adds a 52dp tab bar to the scroll distance.
                mTabBarHeight = TextUtils.equals("subtab", fragmentType)
                        ? H5DimensionUtil.dip2px(H5Utils.getContext(), 52f) : 0;
            }
        }
        int shouldScrollHeight = (locations[1] + diff) -
                (H5DimensionUtil.getScreenHeight(H5Utils.getContext()) - getSystemKeyboardHeight());
        H5Log.d(TAG, "getShouldScrollHeight delta : " + shouldScrollHeight);
        if (shouldScrollHeight < 0) {
            shouldScrollHeight = 0;
        } else {
            shouldScrollHeight += mTabBarHeight + H5StatusBarUtils.getStatusBarHeight(H5Utils.getContext())
                    + getNavigationBarHeight();
        }
        return shouldScrollHeight;
    }

    /**
     * Returns the cached height first. Otherwise it calls the hidden
     * getInputMethodWindowVisibleHeight by reflection and caches and persists any non-zero result.
     * A zero result or a failure returns the 267dp default without caching it, so the next call
     * measures again.
     */
    public int getSystemKeyboardHeight() {
        H5Log.debug(TAG, "getSystemKeyboardHeight mCachedSystemInputHeight : " + mCachedSystemInputHeight);

        if (mCachedSystemInputHeight != 0) {
            return mCachedSystemInputHeight;
        }
        try {
            Method method = getInputMethodManager().getClass().getMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            Object result = method.invoke(getInputMethodManager());
            int systemKeyboardHeight = (int) result;

            H5Log.debug(TAG, "getInputMethodWindowVisibleHeight " + systemKeyboardHeight);
            if (systemKeyboardHeight != 0) {
                mCachedSystemInputHeight = systemKeyboardHeight;
                saveKeyBoardHeightToSP(systemKeyboardHeight);
                return systemKeyboardHeight;
            }
        } catch (Throwable e) {
            H5Log.e(TAG, "getSystemKeyboardHeight exception", e);
        }

        return H5DimensionUtil.dip2px(H5Utils.getContext(), DEFAULT_SYSTEM_KEYBOARD_HEIGHT_DP);
    }

    /**
     * Runs the bridge call through evaluateJavascript with a "javascript:" prefix. It does nothing
     * if there is no page or the web view has been collected.
     */
    public void hideCustomKeyboard() {
        if (mWebViewWeakRef != null) {
            APWebView webView = mWebViewWeakRef.get();
            if (webView != null) {
                String method = "AlipayJSBridge.call('hideCustomInputMethod4NativeInput');";
                String url = "javascript:" + method;
                webView.evaluateJavascript(url, null);
            }
        }
    }

    public void hideSoftInputFromWindow(IBinder windowToken, int flags, ResultReceiver resultReceiver) {
        H5Log.d(TAG, "hideSoftInputFromWindow");
        try {
            InputMethodManager inputMethodManager = getInputMethodManager();
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(windowToken, flags, resultReceiver);
            }
        } catch (Throwable throwable) {
            H5Log.e(TAG, "hideSoftInputFromWindow : ", throwable);
        }
    }

    public boolean isActive(View view) {
        boolean isActive = false;
        InputMethodManager inputMethodManager = getInputMethodManager();
        if (inputMethodManager != null) {
            isActive = inputMethodManager.isActive(view);
        }
        H5Log.d(TAG, "isActive: " + isActive);

        return isActive;
    }

    /**
     * These three input types are the ones treated as using the page's custom keyboard rather than
     * the system one.
     */
    public boolean isCustomKeyboardType(String inputType) {
        return TextUtils.equals("idcard", inputType) || TextUtils.equals("digit", inputType) ||
                TextUtils.equals("number", inputType);
    }

    /**
     * Runs only up to API 23 and calls the method by reflection. The four listed reflection
     * failures are only logged.
     */
    public void notifyUserAction() {
        if (Build.VERSION.SDK_INT > 23) {
            return;
        }
        H5Log.d(TAG, "notifyUserAction");
        InputMethodManager imm = getInputMethodManager();
        if (imm == null) return;

        try {
            Method m = InputMethodManager.class.getMethod("notifyUserAction");
            m.invoke(imm);
        } catch (NoSuchMethodException e) {
            H5Log.d(TAG, "notifyUserAction failed");
        } catch (IllegalAccessException e) {
            H5Log.d(TAG, "notifyUserAction failed");
        } catch (IllegalArgumentException e) {
            H5Log.d(TAG, "notifyUserAction failed");
        } catch (InvocationTargetException e) {
            H5Log.d(TAG, "notifyUserAction failed");
        }
    }

    /**
     * A thin pass-through; unlike show and hide, exceptions from the manager are not caught here.
     */
    public void restartInput(View view) {
        H5Log.d(TAG, "restartInput");
        InputMethodManager imm = getInputMethodManager();
        if (imm == null) return;

        imm.restartInput(view);
    }

    public void showSoftInput(View view, int flags, ResultReceiver resultReceiver) {
        H5Log.d(TAG, "showSoftInput");
        try {
            InputMethodManager inputMethodManager = getInputMethodManager();
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, flags, resultReceiver);
            }
        } catch (Throwable throwable) {
            H5Log.e(TAG, "showSoftInput: ", throwable);
        }
    }

    public void updateCursorAnchorInfo(View view, CursorAnchorInfo cursorAnchorInfo) {
        H5Log.d(TAG, "updateCursorAnchorInfo");
        // updateCursorAnchorInfo exists only from API 21, so on older versions the call is
        // skipped.
        if (Build.VERSION.SDK_INT >= 21) {
            InputMethodManager inputMethodManager = getInputMethodManager();
            if (inputMethodManager != null) {
                inputMethodManager.updateCursorAnchorInfo(view, cursorAnchorInfo);
            }
        }
    }

    public void updateExtractedText(View view, int token, ExtractedText text) {
        H5Log.d(TAG, "updateExtractedText");
        InputMethodManager imm = getInputMethodManager();
        if (imm == null) return;

        imm.updateExtractedText(view, token, text);
    }

    /**
     * Forwards the selection and composing range to the IME unchanged; nothing is done when there
     * is no manager.
     */
    public void updateSelection(View view, int selStart, int selEnd, int candidateStart, int candidateEnd) {
        InputMethodManager imm = getInputMethodManager();
        if (imm == null) return;

        imm.updateSelection(view, selStart, selEnd, candidateStart, candidateEnd);
    }
}
