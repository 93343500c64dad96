/*
 * Wraps a full-screen PopupWindow holding one survey session view built by SessionFactory.
 * Completing or closing the survey dismisses the window. Every dismissal, whatever its cause, is
 * reported to the DismissCallback, which NPSActivity uses to finish itself. Touches outside the
 * content do not close it.
 */
package com.rentatix.sinan.nps.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rentatix.sinan.nps.engine.SurveyActionListener;
import com.rentatix.sinan.nps.engine.factory.SessionFactory;
import com.rentatix.sinan.nps.entity.InputParams;
import com.caltalor.hzk.R;

public class NPSPopup {
    private PopupWindow popupWindow;

    public NPSPopup(Context context, InputParams inputParams, final DismissCallback dismissCallback) {
        // Inflated with a null parent because the PopupWindow, not a view tree, holds it.
        final View root = LayoutInflater.from(context).inflate(R.layout.layout_nps_content, null);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup contentRoot = root.findViewById(R.id.content_root);
        // Both survey outcomes only dismiss the window, leaving the reaction to the
        // DismissCallback; the session's root view is what gets added.
        View view = SessionFactory.INSTANCE.create(context, inputParams, new SurveyActionListener() {
            @Override
            public void onCompleted() {
                popupWindow.dismiss();
            }

            @Override
            public void onClosed() {
                popupWindow.dismiss();
            }
        }).getRootView();
        // Full width and wrap-content height inside content_root, so the survey is as tall as its
        // content.
        contentRoot.addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(false);
        // An empty ColorDrawable gives the window a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The window resizes when the soft keyboard opens, so the survey is laid out above the
        // keyboard rather than under it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable so the survey's fields can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
        });
    }

    /**
     * Dismissing fires the OnDismissListener, so the DismissCallback runs on this path too.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Anchors at the bottom of parent's window with no offset; parent must already be attached,
     * which is why NPSActivity delays this call.
     */
    public void show(View parent, Window window) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    interface DismissCallback {
        void onDismissed();
    }
}
