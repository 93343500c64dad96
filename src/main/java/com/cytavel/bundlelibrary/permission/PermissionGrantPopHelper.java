/*
 * Shows a modal two-button dialog that explains why permissions are wanted and reports the choice
 * through the callback. Confirm calls onConfirm and cancel calls onCancel, each after the dialog
 * is dismissed. A null context, or an activity that is finishing, returns without a dialog and
 * without any callback, and the second case also logs a tracking event. If building or showing the
 * dialog throws, the error message is tracked and onCancel is called so the caller still gets an
 * answer.
 */
package com.cytavel.bundlelibrary.permission;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.R;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

public class PermissionGrantPopHelper {
    public static void show(final Context context, String title, String msg, final OnPermissionPopCallback callback){
        if (context == null) return;

        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    UbtTracker.getInstance().track(new CustomUbtEvent("null_act_for_permission", "platform").putBusinessInfo("activity", activity.getClass().getCanonicalName()));
                    return;
                }
            }

            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(context)
                    .setTitle(title)
                    .setMessage(msg);

            IDialogContentProvider.ButtonParams cancelParams = new IDialogContentProvider.ButtonParams();
            cancelParams.setText(context.getString(R.string.cancel));
            cancelParams.setType(1);
            cancelParams.setOnClickListener(new View.OnClickListener() {
                // Each button keeps its own tap check, and any tap that tryTap refuses is ignored
                // before the dialog is dismissed or the callback runs.
                final DoubleTapCheck tapCheck = new DoubleTapCheck();

                @Override
                public void onClick(View v) {
                    if (!tapCheck.tryTap()) return;
                    HMUIDialogHelper.dismissDialog(v);
                    if (callback != null)
                        callback.onCancel();
                }
            });
            IDialogContentProvider.ButtonParams confirmParams = new IDialogContentProvider.ButtonParams();
            confirmParams.setText(context.getString(R.string.go_authorize));
            confirmParams.setType(0);
            confirmParams.setOnClickListener(new View.OnClickListener() {
                final DoubleTapCheck tapCheck = new DoubleTapCheck();

                @Override
                public void onClick(View v) {
                    if (!tapCheck.tryTap()) return;
                    HMUIDialogHelper.dismissDialog(v);
                    if (callback != null)
                        callback.onConfirm();
                }
            });
            builder.addButton(cancelParams);
            builder.addButton(confirmParams);
            ProviderDialog dialog = builder.create();

            // Back presses and outside touches are both disabled, so the two buttons are the only
            // way to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            UbtTracker.getInstance().track(new CustomUbtEvent("null_act_for_permission", "platform").putBusinessInfo("msg", e.getMessage()));
            if (callback != null)
                callback.onCancel();
        }
    }

    public interface OnPermissionPopCallback{
        void onConfirm();

        void onCancel();
    }
}
