/*
 * Shows a guide layer over an Activity. addHighlightView inflates a layout into the
 * android.R.id.content FrameLayout, and the first click that passes the double-tap guard removes
 * it and then notifies the registered OverlayClickListener. calculateHitRect is independent of the
 * stored Activity: it computes a padded rectangle for a target view relative to an ancestor. Every
 * other method reads the Activity, so releaseActivity has to come last.
 */
package com.cytavel.bundlelibrary.business.presenter.common.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytavel.atlas.utils.DoubleTapGuard;

public class HighlightOverlay {
    private Activity activity;
    private OverlayClickListener listener;
    private static final String NO_SAVE_STATE_FRAME_TAG = "NoSaveStateFrameLayout";

    public HighlightOverlay(Activity activity) {
        this.activity = activity;
    }

    /**
     * 计算某个View相对于"stopView"坐标
     */
    public Rect calculateHitRect(View stopView, View targetView, int offset) {
        // The result is in stopView's coordinate space. When the target's context is an Activity,
        // the walk also stops at the window's decor view; otherwise only stopView stops it.
        if (targetView == null || stopView == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }

        View parent;
        Context context = targetView.getContext();
        if (context instanceof Activity) {
            parent = ((Activity) context).getWindow().getDecorView();
        } else {
            parent = null;
        }
        Rect result = new Rect();
        Rect offsetRect = new Rect();

        //本身就是顶层viewgroup的话
        if (targetView == stopView) {
            // When the target is the stop view, its plain hit rect is returned in its parent's
            // coordinates, and the offset padding below is not applied.
            targetView.getHitRect(result);
            return result;
        }

        View child = targetView;
        // Each step adds the child's left/top within its own parent. After the loop,
        // result.left/top hold the target's position relative to the view where the walk ended,
        // and that view's own position is not added.
        while (child != parent && child != stopView) {
            child.getHitRect(offsetRect);
            //如果Fragment加了NoSaveStateFrameLayout, 这里要屏蔽掉这个Layout的位移图
            if (!child.getClass().getSimpleName().equals(NO_SAVE_STATE_FRAME_TAG)) {
                result.left += offsetRect.left;
                result.top += offsetRect.top;
            }
            child = (View) child.getParent();
        }

        // Pads all four sides by offset. For example, left 10, top 20, width 100, height 50 and
        // offset 5 give left 5, right 5+100+10=115, bottom 20+50+5=75 and top 15.
        result.left = result.left - offset;
        result.right = result.left + targetView.getMeasuredWidth() + offset * 2;
        result.bottom = result.top + targetView.getMeasuredHeight() + offset;
        result.top -= offset;
        return result;
    }

    public ViewGroup getDecorViewGroup() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public void addHighlightView(int materialRes) {
        // The view is inflated without a parent and then added last to the content FrameLayout, so
        // it draws above the existing content.
        final View materialView = View.inflate(activity, materialRes, null);
        ViewGroup contentLayout = getContentLayout();
        ((FrameLayout) contentLayout).addView(materialView);
        materialView.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                // The view is detached before the listener runs. A second tap caught by the guard
                // neither removes it again nor notifies twice.
                removeHighlightView(materialView);
                if (listener != null) {
                    listener.onOverlayClick(materialView);
                }
            }
        });
    }

    public void removeHighlightView(View view) {
        ViewGroup contentLayout = getContentLayout();
        ((FrameLayout) contentLayout).removeView(view);
    }

    public void setOverlayClickListener(OverlayClickListener listener) {
        this.listener = listener;
    }

    public ViewGroup getContentLayout() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * After this call, getDecorViewGroup, getContentLayout, addHighlightView and
     * removeHighlightView would dereference a null activity.
     */
    public void releaseActivity() {
        this.activity = null;
    }

    public interface OverlayClickListener {
        void onOverlayClick(View views);
    }
}
