/*
 * Static view helpers: enlarge a view's touch target, show the soft keyboard now or after a delay,
 * and turn off RecyclerView item animations.
 */
package com.rentatix.sinan.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class ViewUtils2 {
    /**
     * Grows the hit area by extra pixels on each side; for example, a 40x40 view with extra 10
     * gets a 60x60 target.
     */
    public static void expandTouchArea(final View view, final int extra) {
        if (view != null) {
            // The view must already have a View parent here, since the parent gets the delegate.
            final View parent = (View) view.getParent();
            // Posted so the bounds are read after pending layout, when getHitRect reports the
            // view's real position.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    view.getHitRect(bounds);
                    bounds.left -= extra;
                    bounds.top -= extra;
                    bounds.right += extra;
                    bounds.bottom += extra;

                    TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                    // Replaces any TouchDelegate the parent already had, so only one child per
                    // parent can be expanded this way.
                    parent.setTouchDelegate(touchDelegate);
                }
            });
        }
    }

    /**
     * Does nothing for a null EditText or when focus cannot be taken; a delay in milliseconds
     * above zero postpones the keyboard, and zero or less shows it at once.
     */
    public static void showKeyboard(final EditText editText, int delay) {
        if (editText == null) {
            return;
        }
        if (!editText.requestFocus()) {
            return;
        }
        if (delay > 0) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, delay);
        } else {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Zero durations make adds, changes, moves and removals instant; the RecyclerView must have an
     * item animator set, since each step uses it.
     */
    public static void disableItemAnimations(RecyclerView rv) {
        if (rv == null) {
            return;
        }
        rv.getItemAnimator().setAddDuration(0L);
        rv.getItemAnimator().setChangeDuration(0L);
        rv.getItemAnimator().setMoveDuration(0L);
        rv.getItemAnimator().setRemoveDuration(0L);
        // Also turns off change animations, so updated items are redrawn in place.
        if (rv.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
}
