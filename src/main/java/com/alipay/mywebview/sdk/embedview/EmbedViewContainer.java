/*
 * Hosts native views embedded in a web page, keyed by a string id, and places them from stored
 * x/y/width/height rather than from normal child layout. Callers add a view, then send per-id
 * layout updates, viewport visibility and optionally a Surface. Once a surface is set, drawChild
 * paints that child into the surface instead of the container's canvas, and invalidation hooks
 * schedule redraws so the surface keeps up. A container marked as top skips the surface path and
 * the extra redraws and draws its children normally. The Surface is released through
 * onTrimMemoryComplete and the view is detached through removeEmbedView.
 */
package com.alipay.mywebview.sdk.embedview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alipay.mywebview.sdk.MYWebViewConstants;
import com.alipay.mywebview.sdk.setup.MYWebViewLog;

import java.util.HashMap;
import java.util.Map;

public class EmbedViewContainer extends FrameLayout {
    private static final String TAG = "EmbedViewContainer";
    /**
     * Id-to-state map; drawChild and onDescendantInvalidated also scan it to find which entry owns
     * a given child.
     */
    private final Map<String, EmbedViewLayoutParam> mEmbedViewList = new HashMap<>();
    private boolean mIsTopContainer;
    
    public EmbedViewContainer(Context context) {
        super(context, null, 0);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * A duplicate uuid overwrites the stored state, but the view added earlier stays attached as a
     * child.
     */
    public void addEmbedView(String uuid, View view, int w, int h, int x, int y) {
        if (uuid == null || view == null) {
            return;
        }

        MYWebViewLog.d(TAG, "addEmbedView: " + uuid + " " + view);
        EmbedViewLayoutParam param = new EmbedViewLayoutParam(view, x, y, w, h);
        mEmbedViewList.put(uuid, param);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;
        // Index 0 puts the new view first in child order, so it draws beneath views added before
        // it.
        addView(view, 0, layoutParams);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (mIsTopContainer) {
            return super.drawChild(canvas, child, drawingTime);
        }

        // Composited embed views are drawn into their own surface instead of this canvas.
        for (EmbedViewLayoutParam param : mEmbedViewList.values()) {
            if (param.isEmbedSurfaceComposite && child == param.view && param.surface != null && param.surface.isValid()) {
                // An empty or negative size cannot form a surface region, so the child falls back
                // to the container canvas.
                if (param.w <= 0 || param.h <= 0) {
                    return super.drawChild(canvas, child, drawingTime);
                }

                // A child whose left edge is past the container's width, or one marked out of
                // viewport, is drawn on the normal canvas instead.
                if (child.getLeft() > getWidth() || !param.isInViewport) {
                    return super.drawChild(canvas, child, drawingTime);
                }

                Rect targetRect = new Rect(0, 0, param.w, param.h);
                Canvas targetCanvas;
                // From API 23 the surface gives a hardware canvas, which is clipped by hand to
                // w×h; older levels lock only that rectangle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    targetCanvas = param.surface.lockHardwareCanvas();
                    targetCanvas.clipRect(0, 0, param.w, param.h);
                } else {
                    targetCanvas = param.surface.lockCanvas(targetRect);
                }

                // Clearing to transparent first stops the previous frame from showing through.
                targetCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // The child sits at (x, y) in container coordinates, so shifting by the negatives
                // maps it to the surface origin: x=100, y=40 lands at (0, 0).
                targetCanvas.translate(-param.x, -param.y);
                boolean b = super.drawChild(targetCanvas, child, drawingTime);
                param.surface.unlockCanvasAndPost(targetCanvas);

                return b;
            }

        }

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        if (mIsTopContainer) {
            return super.invalidateChildInParent(location, dirty);
        }

        // Redrawing this container re-runs drawChild, which is how surface contents get refreshed.
        postInvalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);

        if (mIsTopContainer) {
            return;
        }

        for (EmbedViewLayoutParam param : mEmbedViewList.values()) {
            // Only a composited child that is in the viewport triggers an extra redraw.
            if (param.isEmbedSurfaceComposite && child == param.view && param.isInViewport) {
                postInvalidate();
            }
        }
    }

    public void setIsTopContainer() {
        this.mIsTopContainer = true;
    }

    public void onTrimMemoryComplete(String uuid) {
        EmbedViewLayoutParam param = mEmbedViewList.get(uuid);
        if (param == null || param.surface == null) {
            return;
        }

        // After this, drawChild finds a null surface and draws the child on the normal canvas,
        // although the composite flag stays set.
        param.surface.release();
        param.surface = null;
    }

    public void removeEmbedView(String uuid) {
        EmbedViewLayoutParam param = mEmbedViewList.remove(uuid);
        if (param == null) {
            return;
        }

        MYWebViewLog.d(TAG, "removeEmbedView: " + uuid);

        removeView(param.view);
    }

    public void onEmbedViewLayout(String uuid, int scaledX, int scaledY, int scaledWidth, int scaledHeight) {
        // Scroll offsets turn page coordinates into container content coordinates: scaledY 50 with
        // scrollY 200 gives y 250.
        int x = scaledX + getScrollX();
        int y = scaledY + getScrollY();

        if (!mEmbedViewList.containsKey(uuid)) {
            MYWebViewLog.w(TAG, "onEmbedViewLayout but " + uuid + " not rendered!");
            return;
        }

        if (MYWebViewConstants.IS_APP_DEBUGGABLE) {
            MYWebViewLog.d(TAG, "onEmbedViewLayout id " + uuid + ", width: " + scaledWidth + ", height: " + scaledHeight + ", x: " + x + ", y: " + y);
        }

        EmbedViewLayoutParam param = mEmbedViewList.get(uuid);
        if (param == null) {
            return;
        }

        // A size change needs new LayoutParams and a relayout; an unchanged size only shifts the
        // view by the difference, so param.x 100 and a new x of 130 offsets it 30 pixels right.
        if (scaledWidth != param.w || scaledHeight != param.h) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
            layoutParams.topMargin = y;
            layoutParams.leftMargin = x;
            param.view.setLayoutParams(layoutParams);
        } else {
            int dx = x - param.x;
            int dy = y - param.y;
            if (dx != 0) {
                param.view.offsetLeftAndRight(dx);
            }

            if (dy != 0) {
                param.view.offsetTopAndBottom(dy);
            }
        }

        // The stored state is updated only after the deltas above have been computed from the old
        // x and y.
        param.onLayout(x, y, scaledWidth, scaledHeight);
    }

    public void onEmbedSurfaceIsInViewportChanged(String uuid, int isInViewport) {
        EmbedViewLayoutParam param = mEmbedViewList.get(uuid);
        if (param == null) {
            return;
        }

        // Only the value 1 counts as in viewport; any other value means out.
        param.isInViewport = isInViewport == 1;
        if (param.isInViewport) {
            postInvalidate();
        }
    }

    public void onSetSurface(String uuid, Surface surface) {
        EmbedViewLayoutParam param = mEmbedViewList.get(uuid);
        if (param == null) {
            return;
        }
        param.surface = surface;
        // The clip bounds for compositing are set only at the view's next onLayout call.
        param.isEmbedSurfaceComposite = true;
        if (param.isInViewport) {
            postInvalidate();
        }
    }

    public Surface onGetSurface(String id) {
        EmbedViewLayoutParam param = mEmbedViewList.get(id);
        if (param == null) {
            return null;
        }

        return param.surface;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed from stored state shifted by this container's own left and top,
        // ignoring their margins; children not in the map are not laid out here.
        for (EmbedViewLayoutParam param : mEmbedViewList.values()) {
            int startX = param.x + l;
            int startY = param.y + t;
            param.view.layout(startX, startY, startX + param.w, startY + param.h);
        }
    }

    /**
     * Layout state of an embedded view.
     */
    public static class EmbedViewLayoutParam {
        View view;
        int x;
        int y;
        int w;
        int h;

        Surface surface;

        boolean isInViewport;

        boolean isEmbedSurfaceComposite;


        public EmbedViewLayoutParam(View view, int x, int y, int w, int h) {
            this.view = view;
            // The composite flag is still false here, so no clip bounds are set at construction.
            onLayout(x, y, w, h);
            this.isInViewport = true;
        }

        public void onLayout(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            // Clipping to w×h applies only once the view draws into a surface.
            if (this.view != null && this.isEmbedSurfaceComposite) {
                this.view.setClipBounds(new Rect(0, 0, w, h));
            }
        }

        @Override
        public String toString() {
            // The "surface" label prints the composite flag, not the Surface object.
            return "EmbedViewLayoutParam{" +
                    "view=" + view +
                    ", x=" + x +
                    ", y=" + y +
                    ", w=" + w +
                    ", h=" + h +
                    ", surface=" + isEmbedSurfaceComposite +
                    '}';
        }
    }
}
