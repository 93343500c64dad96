/*
 * Shows a dialog with an animated title image, a title and a message, a close icon and up to two
 * text buttons, configured by chained calls on the dialog itself. build() inflates the dialog_anim
 * layout, binds its views and click handlers, and adds the layout at 80% of the display width. The
 * setters write straight into those bound views, so build() must run before any of them. Each
 * click handler ignores taps rejected by its own DoubleTapGuard. dismiss() stops the image
 * animation through AnimationHelper.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.util.AnimationHelper;

public class FrameAnimDialog extends Dialog {
    private Context context;
    private ImageView titleIconView;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView actionButton;
    private OnCloseListener closeListener;
    private OnConfirmListener confirmListener;
    private OnActionListener actionListener;
    /**
     * Lets the anonymous click listeners below reach this dialog.
     */
    private FrameAnimDialog self = this;

    public FrameAnimDialog(Context context) {
        this(context, R.style.dialog_no_title);
    }

    public FrameAnimDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Each view gets its own DoubleTapGuard, so a fast tap on one button does not block another.
     * Action and confirm call their listener before dismissing. Close dismisses first and then
     * calls its listener.
     */
    private void bindViews(View view) {
        titleIconView = view.findViewById(R.id.title_iv);
        titleView = view.findViewById(R.id.title_tv);
        messageView = view.findViewById(R.id.message_tv);
        confirmButton = view.findViewById(R.id.confirm_button);
        actionButton = view.findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view1) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }

                if (actionListener != null) {
                    actionListener.onAction();
                }
                self.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view1) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }

                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                self.dismiss();
            }
        });
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                self.dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public FrameAnimDialog build() {
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_anim, null);
        bindViews(layout);
        // Worked example: a 1080 px wide display gives (int) 864.0 = 864 px. The height wraps the
        // content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        addContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Outside taps never close the dialog. Back still cancels unless withCancelable(false) is
        // called.
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * The title_iv layout params must be LinearLayout.LayoutParams, or the cast throws
     * ClassCastException. The width and height are in pixels.
     */
    public FrameAnimDialog setImage(int imageId, int viewWidth, int viewHeight) {
        ViewGroup.LayoutParams viewLayoutParams = titleIconView.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewLayoutParams;
        params.width = viewWidth;
        params.height = viewHeight;
        titleIconView.setLayoutParams(params);
        AnimationHelper.startBackgroundAnimation(titleIconView, imageId);
        return this;
    }

    public FrameAnimDialog setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
        return this;
    }

    public FrameAnimDialog setActionButton(String buttonTitle, OnActionListener listener) {
        // A null or empty title hides the button but still stores the listener. setConfirmButton
        // below behaves the same way.
        actionButton.setVisibility(TextUtils.isEmpty(buttonTitle) ? View.GONE : View.VISIBLE);
        actionButton.setText(buttonTitle);
        this.actionListener = listener;
        return this;
    }

    public FrameAnimDialog setConfirmButton(String buttonTitle, OnConfirmListener listener) {
        confirmButton.setVisibility(TextUtils.isEmpty(buttonTitle) ? View.GONE : View.VISIBLE);
        confirmButton.setText(buttonTitle);
        this.confirmListener = listener;
        return this;
    }

    public FrameAnimDialog setText(String title, String message) {
        titleView.setText(title);
        messageView.setText(message);
        return this;
    }

    /**
     * Returns this so it can sit in the same chain as the other setters.
     */
    public FrameAnimDialog withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnActionListener {
        void onAction();
    }

    @Override
    public void dismiss() {
        // Clears the animation before the window closes. Every button and close tap ends here,
        // since each of them dismisses.
        AnimationHelper.clearBackground(titleIconView);
        super.dismiss();
    }
}
