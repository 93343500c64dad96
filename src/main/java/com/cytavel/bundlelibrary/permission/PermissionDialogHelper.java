/*
 * Shows a blocking confirm/cancel dialog with a given title and message and forwards the user's
 * choice to a DialogActionListener. A finishing activity skips the dialog and sends a tracking
 * event instead. Any exception while building or showing the dialog is tracked with its message
 * under the same event name.
 */
package com.cytavel.bundlelibrary.permission;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.R;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;

public class PermissionDialogHelper {


    public static void showPermissionDialog(Context context, String content, String title, DialogActionListener listener) {
        if (context == null) return;
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    UbtTracker.getInstance().track(new CustomUbtEvent("null_act_for_permission", "platform")
                            .putBusinessInfo("activity", activity.getClass().getCanonicalName()));
                    return;
                }
            }
            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(context)
                    .setMessage(content)
                    .setTitle(title);
            //取消
            IDialogContentProvider.ButtonParams cancelConfig = new IDialogContentProvider.ButtonParams();
            cancelConfig.setText(context.getString(R.string.hm_dialog_cancel));
            cancelConfig.setType(1);
            cancelConfig.setOnClickListener(new View.OnClickListener() {
                private final DoubleTapGuard guard = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    // Repeat taps are dropped by the per-button guard; the dialog is closed
                    // through the clicked view before the listener is called.
                    if (!guard.isNotDoubleTap()) return;
                    HMUIDialogHelper.dismissDialog(v);
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            //确定
            IDialogContentProvider.ButtonParams confirmConfig = new IDialogContentProvider.ButtonParams();
            confirmConfig.setText(context.getString(R.string.hm_dialog_confirm));
            confirmConfig.setType(0);
            confirmConfig.setOnClickListener(new View.OnClickListener() {
                private final DoubleTapGuard guard = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    if (!guard.isNotDoubleTap()) return;
                    HMUIDialogHelper.dismissDialog(v);
                    if (listener != null){
                        listener.onConfirm();
                    }
                }
            });
            // Buttons are added cancel first, then confirm.
            builder.setButton(cancelConfig);
            builder.setButton(confirmConfig);
            final ProviderDialog dialog = builder.build();
            // Outside taps and the back key cannot close the dialog, so it closes only through one
            // of the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            UbtTracker.getInstance().track(new CustomUbtEvent("null_act_for_permission", "platform").putBusinessInfo("msg", e.getMessage()));
        }
    }

    /**
     * Receives onConfirm or onCancel after the dialog is dismissed; a null listener is allowed and
     * simply gets no call.
     */
    public interface DialogActionListener{
        public void onConfirm();
        public void onCancel();
    }
}
