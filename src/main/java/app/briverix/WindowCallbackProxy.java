/*
 * Wraps a window callback and passes every call on to the wrapped callback. It also tells a focus
 * listener about the first window-focus change. Each override reads the delegate and calls it when
 * non-null; with no delegate it returns false or null, or does nothing. The firstFocus flag caps
 * listener notification at one per proxy instance, and target is what the listener uses to look up
 * the page.
 */
package app.briverix;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class WindowCallbackProxy implements Window.Callback {
    /**
     * Callback the window had before this proxy was installed; may be null, which turns every
     * forwarded call into a no-op default.
     */
    private Window.Callback delegate;
    /**
     * Page object reported to the listener, which uses it as the cache key for the page's entry.
     */
    private Object target;
    /**
     * Cleared on the first focus change so the listener is notified only once.
     */
    private boolean firstFocus = true;
    private FocusListener listener;

    /**
     * Installing the proxy does not touch the window itself; the caller must set it as the
     * window's callback.
     */
    public WindowCallbackProxy(Object target, Window.Callback delegate, FocusListener listener) {
        this.target = target;
        this.delegate = delegate;
        this.listener = listener;

    }

    private Window.Callback getDelegate() {
        return this.delegate;
    }

    public Object getTarget() {
        return target;
    }

    /**
     * Changing the target after the first focus change has no effect on notification, since the
     * listener has already been called.
     */
    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * Returning false without a delegate reports the event as not consumed.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.dispatchGenericMotionEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.dispatchKeyShortcutEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.dispatchPopulateAccessibilityEvent(event);
        }
        return false;
    }

    /**
     * Touch events pass straight through, so the proxy does not alter input handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.dispatchTrackballEvent(event);
        }
        return false;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onActionModeFinished(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onActionModeStarted(mode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onAttachedToWindow();
        }

    }

    @Override
    public void onContentChanged() {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onContentChanged();
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onCreatePanelMenu(featureId, menu);
        }
        return false;
    }

    /**
     * Null without a delegate means no custom panel view is supplied.
     */
    @Override
    public View onCreatePanelView(int featureId) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onCreatePanelView(featureId);
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onMenuItemSelected(featureId, item);
        }
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onMenuOpened(featureId, menu);
        }
        return false;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onPreparePanel(featureId, view, menu);
        }
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onSearchRequested();
        }
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onSearchRequested(searchEvent);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onWindowAttributesChanged(attrs);
        }
    }

    /**
     * The delegate is told first, so the wrapped callback sees focus before the listener runs; the
     * flag is cleared before the listener call so a focus change triggered inside it is not
     * reported again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
        if (listener != null && firstFocus) {
            firstFocus = false;
            //回调至观察者
            listener.onFocusChanged(hasFocus, this);
        }
    }

    /**
     * Null without a delegate means no action mode is started by this callback.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onWindowStartingActionMode(callback);
        }
        return null;
    }

    /**
     * Same forwarding as the single-argument form, keeping the action-mode type.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            return delegate.onWindowStartingActionMode(callback, type);
        }
        return null;
    }

    /**
     * Shortcut groups are filled only by the delegate; without one the list is left as given.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
        }
    }

    /**
     * Forwarded so pointer-capture changes still reach the wrapped callback.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Window.Callback delegate = getDelegate();
        if (delegate != null) {
            delegate.onPointerCaptureChanged(hasCapture);
        }
    }

}
