/*
 * Decides which touch events a wrapping layout claims and which its child views receive.
 * EmbedLayout passes every event to a GestureDetector whose listener fixes the gesture's direction
 * from its first scroll. The layout forwards an event to its children only when the detector
 * reports it as used, or when the event is an UP. When the first scroll is not horizontal, the
 * children get one synthetic CANCEL. The listener's flags are reset on each DOWN, so each
 * gesture's direction is judged anew.
 */
package com.mpaas.mriver.integration.embed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MREmbedWebViewScroll {

    /**
     * Reports DOWN, horizontal drags and every UP as handled. Once a drag turns out not to be
     * horizontal, it cancels the children's gesture.
     */
    public static class EmbedLayout extends FrameLayout {

        private GestureDetector gestureDetector;
        private WebViewGuestureListener listener;
        /**
         * Makes sure the synthetic CANCEL reaches the children at most once per gesture; it is
         * cleared on each DOWN.
         */
        boolean isDownCancelled = false;

        public EmbedLayout(Context context) {
            super(context);

            listener = new WebViewGuestureListener();
            gestureDetector = new GestureDetector(listener);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (null != gestureDetector) {
                // Children get every UP, and other events only when the detector reports them as
                // used. That covers DOWN (through onDown) and horizontal scrolls.
                boolean consume = gestureDetector.onTouchEvent(event);
                if (consume || event.getActionMasked() == MotionEvent.ACTION_UP) {
                    super.dispatchTouchEvent(event);
                }
            }

            MotionEvent childEvent;
            int actionMasked = event.getActionMasked();

            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    isDownCancelled = false;
                    // Returning true for DOWN keeps the rest of this gesture's events coming to
                    // this layout.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (null != listener && listener.isHorizontal()) {
                        return true;
                    }

                    // On a vertical first scroll the children get a copy of the event turned into
                    // CANCEL, and the copy is recycled after dispatch.
                    if (!isDownCancelled && null != listener && listener.isDirectionSet) {
                        childEvent = MotionEvent.obtain(event);
                        childEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(childEvent);
                        childEvent.recycle();
                        isDownCancelled = true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    return true;
                default:
                    break;
            }
            // Vertical MOVEs and other actions, such as CANCEL, are reported as unhandled.
            return false;
        }
    }

    private static class WebViewGuestureListener implements GestureDetector.OnGestureListener {

        public boolean isHorizontal() {
            return isDirectionSet && isHorizontal;
        }

        private boolean isHorizontal = false;

        private boolean isDirectionSet = false;

        @Override
        public boolean onDown(MotionEvent e) {
            isDirectionSet = false;
            isHorizontal = false;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isDirectionSet) {
                // Decided once per gesture, from the first scroll's deltas: dx=12 and dy=-5 give
                // 12 > 5, so horizontal. Equal magnitudes count as not horizontal.
                isHorizontal = Math.abs(distanceX) > Math.abs(distanceY);
                isDirectionSet = true;
            }
            if (isDirectionSet && isHorizontal) {
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

    }
}
