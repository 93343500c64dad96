package com.cytavel.userbundle.business.login.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard coming up or going down and tells the
 * listener: state KEYBOARD_STATE_SHOW (-3) or KEYBOARD_STATE_HIDE (-2), the keyboard's height and
 * the bottom of the part of the screen the keyboard leaves visible.
 */
public class InputMethodLayout {

    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface KeyboardsChangeListener {
        void onKeyBoardStateChange(int state, int keyboardHeight, int displayHeight);
    }

    private final View rootView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private KeyboardsChangeListener listener;
    private int state = KEYBOARD_STATE_INIT;

    public InputMethodLayout(Activity activity) {
        rootView = activity == null ? null : activity.getWindow().getDecorView();
        layoutListener = this::checkKeyboard;
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setKeyboardStateListener(KeyboardsChangeListener listener) {
        this.listener = listener;
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        // A covered strip of more than a quarter of the screen is a keyboard, not a navigation bar.
        int newState = keyboardHeight > screenHeight / 4 ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE;
        if (newState == state) {
            return;
        }
        boolean first = state == KEYBOARD_STATE_INIT;
        state = newState;
        if (listener != null && !(first && newState == KEYBOARD_STATE_HIDE)) {
            listener.onKeyBoardStateChange(newState, Math.max(keyboardHeight, 0), visible.bottom);
        }
    }

    /** Stops watching; call when the page goes away. */
    public void onDestroy() {
        listener = null;
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
