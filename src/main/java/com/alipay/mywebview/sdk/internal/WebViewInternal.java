/*
 * A FrameLayout that hands nearly all of its view callbacks (drawing, measuring, scrolling, input,
 * focus, accessibility and autofill) to an IWebView implementation. init creates that
 * implementation from the shared factory and gives it a ViewInternalAccessDelegate. The
 * implementation uses the delegate to reach this FrameLayout's own super methods, the owning
 * WebView and the embed container. mWebViewImpl stays null until init runs, so init must be called
 * before any forwarded callback fires. A static IWebViewGlobal is kept apart from any instance and
 * is shared by all of them.
 */
package com.alipay.mywebview.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.alipay.mywebview.sdk.MYWebViewFactoryHolder;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.WebViewConfig;
import com.alipay.mywebview.sdk.intf.IEmbedViewContainerBridge;
import com.alipay.mywebview.sdk.intf.IWebView;
import com.alipay.mywebview.sdk.intf.IWebViewGlobal;
import com.alipay.mywebview.sdk.setup.MYWebViewLog;

public class WebViewInternal extends FrameLayout {

    /**
     * Context passed to the constructor; init uses it to create the implementation, and the
     * delegate uses it to start activities.
     */
    private Context mContext;
    /**
     * Owning WebView, set in init; onFocusChanged checks its children, and it receives scroll and
     * over-scroll notifications.
     */
    private WebView mWebView;

    public WebViewInternal(Context context) {
        this(context, null);
    }

    public WebViewInternal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Shared by every instance in the process; it stays null until setWebViewGlobalImpl is called.
     */
    private static IWebViewGlobal sWebViewGlobalImpl;
    /**
     * Null until init, and most overrides below dereference it without a check.
     */
    protected IWebView mWebViewImpl;

    public static IWebViewGlobal getGlobalImpl() {
        return sWebViewGlobalImpl;
    }

    /**
     * Called from init only on API 29 and above, where setVerticalScrollbarThumbDrawable exists.
     * setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw, and onDraw is
     * where the implementation paints. The thumb is mid-gray at about half opacity (alpha 0x7F of
     * 0xFF).
     */
    private void initializeScrollBars() {
        setWillNotDraw(false);
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarThumbDrawable(new ColorDrawable(Color.argb(0x7F, 0x80, 0x80, 0x80)));
    }

    public static void setWebViewGlobalImpl(IWebViewGlobal webViewGlobal) {
        sWebViewGlobalImpl = webViewGlobal;

    }

    @Override
    public void autofill(SparseArray<AutofillValue> values) {
        this.mWebViewImpl.autofill(values);
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return this.mWebViewImpl.computeHorizontalScrollOffset();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return this.mWebViewImpl.computeHorizontalScrollRange();
    }

    @Override
    public void computeScroll() {
        this.mWebViewImpl.computeScroll();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return this.mWebViewImpl.computeVerticalScrollExtent();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return this.mWebViewImpl.computeVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return this.mWebViewImpl.computeVerticalScrollRange();
    }

    /**
     * Key events go to the implementation first; the FrameLayout's default handling runs only if
     * the implementation calls super_dispatchKeyEvent on the delegate.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.mWebViewImpl.dispatchKeyEvent(event);
    }

    public CharSequence getAccessibilityClassName() {
        return this.mWebViewImpl.getAccessibilityClassName();
    }

    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return this.mWebViewImpl.getAccessibilityNodeProvider();
    }

    public IWebView getImpl() {
        return mWebViewImpl;
    }

    /**
     * The order matters: check the factory, create the implementation with mContext, bind it with
     * the delegate, attach the embed container, then set the autofill, content-capture,
     * over-scroll and scrollbar settings. It throws IllegalStateException if the factory has not
     * been set. A second call creates a new implementation and replaces the old one.
     */
    public void init(final WebView webView, final IEmbedViewContainerBridge embedViewContainerBridge, final WebViewConfig webViewConfig) {

        if (MYWebViewFactoryHolder.sWebViewFactory == null) {
            throw new IllegalStateException("MYWebViewFactoryHolder.sWebViewFactory == null, please check MYWebViewInit Exception!!!");
        }

        // Lets the view take focus from a touch, so key events and onCreateInputConnection reach
        // the implementation after the user taps the page.
        setFocusableInTouchMode(true);
        this.mWebView = webView;
        this.mWebViewImpl = MYWebViewFactoryHolder.sWebViewFactory.createWebView(mContext);
        // The delegate's super_ methods are needed because this class's overrides forward to the
        // implementation; if the implementation called them on this view, they would loop back
        // into itself.
        mWebViewImpl.init(mContext, webView, this, webViewConfig, new IWebView.ViewInternalAccessDelegate() {
            @Override
            public int super_getScrollBarStyle() {
                return WebViewInternal.super.getScrollBarStyle();
            }

            @Override
            public boolean super_onKeyUp(int keyCode, KeyEvent event) {
                return WebViewInternal.super.onKeyUp(keyCode, event);
            }

            @Override
            public boolean super_dispatchKeyEvent(KeyEvent event) {
                return WebViewInternal.super.dispatchKeyEvent(event);
            }

            @Override
            public void super_scrollTo(int scrollX, int scrollY) {
                // The embed container scrolls before the FrameLayout, so embedded views follow the
                // same offset as the content.
                embedViewContainerBridge.scrollTo(scrollX, scrollY);
                WebViewInternal.super.scrollTo(scrollX, scrollY);
            }

            @Override
            public void super_startActivityForResult(Intent intent, int requestCode) {
                // startActivityForResult needs an Activity. With any other context, the intent
                // starts with FLAG_ACTIVITY_NEW_TASK, which a non-Activity context requires, and
                // requestCode is dropped, so no result comes back.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent, requestCode);
                } else {
                    MYWebViewLog.w("mcr_WebViewInternal", "super_startActivityForResult can't find activity, context = " + mContext);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void setMeasuredDimension(int measuredWidth, int measuredHeight) {
                // setMeasuredDimension is protected in View, so the delegate exposes it to the
                // implementation, which sets the final size during onMeasure.
                WebViewInternal.this.setMeasuredDimension(measuredWidth, measuredHeight);
            }

            @Override
            public void coreOnScrollChanged(int newX, int newY, int oldX, int oldY) {
                webView.coreOnScrollChanged(newX, newY, oldX, oldY);
            }

            @Override
            public void super_onConfigurationChanged(Configuration newConfig) {
                WebViewInternal.super.onConfigurationChanged(newConfig);
            }

            @Override
            public boolean super_onGenericMotionEvent(MotionEvent event) {
                return WebViewInternal.super.onGenericMotionEvent(event);
            }

            @Override
            public void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                // Without a compositor view, View.overScrollBy runs on this FrameLayout and ends
                // in onOverScrolled, which forwards to the implementation. The owning WebView is
                // notified in both cases.
                if (mWebViewImpl.getCompositorView() == null) {
                    WebViewInternal.this.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
                }
                webView.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            }

            // The owning WebView hears about scroll changes from this class's onScrollChanged
            // override and from coreOnScrollChanged, not from here.
            @Override
            public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
                //not do anything
            }
        });

        mWebViewImpl.setEmbedViewContainer(embedViewContainerBridge);

        // Only AUTO is raised to YES, so the autofill framework asks this view for its virtual
        // structure, while an explicit setting from the app is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getImportantForAutofill() == IMPORTANT_FOR_AUTOFILL_AUTO) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES);
        }
        // Same rule for content capture on API 30 and above: only AUTO is raised to YES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getImportantForContentCapture() == IMPORTANT_FOR_CONTENT_CAPTURE_AUTO) {
            setImportantForContentCapture(IMPORTANT_FOR_CONTENT_CAPTURE_YES);
        }
        // Only the implementation's mode is set here; this FrameLayout keeps its own over-scroll
        // mode.
        mWebViewImpl.setOverScrollMode(OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            initializeScrollBars();
        }

    }

    @Override
    public boolean isVisibleToUserForAutofill(int virtualId) {
        return this.mWebViewImpl.isVisibleToUserForAutofill(virtualId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mWebViewImpl.onAttachedToWindow();
    }

    /**
     * super is not called here; the implementation can reach it through
     * super_onConfigurationChanged.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        this.mWebViewImpl.onConfigurationChanged(newConfig);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return this.mWebViewImpl.onCreateInputConnection(outAttrs);
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        this.mWebViewImpl.onDescendantInvalidated(child, target);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach runs in the reverse order of attach: the implementation is told first, while the
        // view is still attached.
        this.mWebViewImpl.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return this.mWebViewImpl.onDragEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.mWebViewImpl.onDraw(canvas);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        this.mWebViewImpl.onFinishTemporaryDetach();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus lost to a child of the WebView is not passed on to the implementation.
        boolean notifyImpl = true;
        // Only the owning WebView's children are checked. If any of them holds focus, the loss is
        // not passed to the implementation. Focus gains are always passed on, and so is a loss
        // when mWebView has no children (N = 0).
        if (!focused) {
            int N = mWebView.getChildCount();
            int i = 0;
            while (true) {
                if (i >= N) {
                    break;
                }
                View child = mWebView.getChildAt(i);
                if (child.hasFocus()) {
                    notifyImpl = false;
                    break;
                }
                i++;
            }
        }
        if (notifyImpl) {
            this.mWebViewImpl.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
        // super runs in every case, so the framework's focus state stays correct even when the
        // implementation is not told.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mWebViewImpl.onGenericMotionEvent(event);
    }

    public boolean onHoverEvent(MotionEvent event) {
        return this.mWebViewImpl.onHoverEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mWebViewImpl.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return this.mWebViewImpl.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mWebViewImpl.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first; the implementation then runs and may overwrite the size through
        // the delegate's setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.mWebViewImpl.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        this.mWebViewImpl.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Shows the fading scrollbar after each over-scroll, because the scroll position may have
        // moved without a plain scrollTo.
        awakenScrollBars();
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        this.mWebViewImpl.onScrollChanged(newX, newY, oldX, oldY);
        // Three targets see each change in order: the View itself, the implementation, then the
        // owning WebView.
        mWebView.coreOnScrollChanged(newX, newY, oldX, oldY);
    }

    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        this.mWebViewImpl.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.mWebViewImpl.onStartTemporaryDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mWebViewImpl.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return this.mWebViewImpl.onTrackballEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.mWebViewImpl.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        this.mWebViewImpl.onWindowFocusChanged(hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.mWebViewImpl.onWindowVisibilityChanged(visibility);
    }

    /**
     * Calls View's onScrollChanged directly and skips this class's override, so neither the
     * implementation nor the WebView is notified again.
     */
    public void publicOnScrollChanged(int new_x, int new_y, int old_x, int old_y) {
        super.onScrollChanged(new_x, new_y, old_x, old_y);
    }

    public void publicOnSizeChanged(int w, int h, int ow, int oh) {
        // Goes through this class's override, so the implementation's onSizeChanged also runs.
        this.onSizeChanged(w, h, ow, oh);
    }

    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return this.mWebViewImpl.requestChildRectangleOnScreen(child, rect, immediate);
    }

    @Override
    public void scrollTo(int x, int y) {
        // When a compositor view exists, the View's own scroll position is left unchanged. The
        // implementation gets the target position (x, y) as new and the current position as old;
        // for example, scrollTo(0, 300) from (0, 100) reports new (0, 300) and old (0, 100).
        if (mWebViewImpl.getCompositorView() != null) {
            mWebViewImpl.onScrollChanged(x, y, getScrollX(), getScrollY());
        } else {
            // Without a compositor view, View.scrollTo moves this view, which calls the
            // onScrollChanged override above if the position changed.
            super.scrollTo(x, y);
        }
    }

    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        this.mWebViewImpl.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
        this.mWebViewImpl.setLayerType(layerType, paint);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        this.mWebViewImpl.setLayoutParams(layoutParams);
    }

    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
        // Can run before init, for example from the View constructor, when mWebViewImpl is still
        // null; the mode is then only stored on this view.
        if (mWebViewImpl != null) {
            mWebViewImpl.setOverScrollMode(overScrollMode);
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        this.mWebViewImpl.setScrollBarStyle(style);
        super.setScrollBarStyle(style);
    }

    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        this.mWebViewImpl.setVerticalScrollBarEnabled(enabled);
    }

    @Deprecated
    public boolean shouldDelayChildPressedState() {
        return this.mWebViewImpl.shouldDelayChildPressedState();
    }
}
