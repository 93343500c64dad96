// Stand-in for razerdp.basepopup.BasePopupWindow (BasePopup 2.x, not served): only what the app calls.
// The content view is made in the constructor, as the library does, and shown in a PopupWindow over the
// activity's window at the chosen gravity.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context context;
    private final View contentView;
    private final PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;
    private boolean blurBackground;

    public BasePopupWindow(Context context) {
        this.context = context;
        this.contentView = onCreateContentView();
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /** The view the popup shows; called once, from the constructor. */
    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public Context getContext() {
        return context;
    }

    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public BasePopupWindow setBlurBackgroundEnable(boolean enable) {
        this.blurBackground = enable;
        return this;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        this.popupGravity = gravity;
        return this;
    }

    /** Whether a tap outside the content closes the popup. */
    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        popupWindow.setOutsideTouchable(dismiss);
        popupWindow.setFocusable(dismiss);
        return this;
    }

    /** The stand-in shows and closes without animation; subclasses may still supply them. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation(int width, int height) {
        return null;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPopupWindow() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View anchor = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, popupGravity, 0, 0);
    }

    public void dismiss() {
        dismiss(true);
    }

    /** The stand-in has no exit animation, so both forms close at once. */
    public void dismiss(boolean animateDismiss) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void dismissWithOutAnimate() {
        dismiss(false);
    }
}
