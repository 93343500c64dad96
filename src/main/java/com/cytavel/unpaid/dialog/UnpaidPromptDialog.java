/*
 * Sends the user to the unpaid-order screen, either straight away or after a two-button prompt.
 * show picks the path from isSimpleModel. The prompt takes its title and body from the info's
 * PromptMessage, falling back to a string resource title and an empty body, and records a page
 * view once shown. Cancel only dismisses, while confirm dismisses and opens UnpaidOrderActivity
 * with the same UnPaidInfo, and both clicks are tracked.
 */
package com.cytavel.unpaid.dialog;

import android.app.Activity;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.unpaid.R;
import com.cytavel.unpaid.UnpaidOrderActivity;
import com.cytavel.unpaid.model.entity.PromptMessage;
import com.cytavel.unpaid.model.entity.UnPaidInfo;
import com.cytavel.unpaid.tracking.UnpaidUbtTracker;

public class UnpaidPromptDialog {
    private static void showPrompt(final Activity activity, final UnPaidInfo unPaidInfo) {
        // The resource title is kept only when there is no PromptMessage; a present message
        // supplies both title and body, even if they are empty.
        String newtitle = activity.getString(R.string.unpaid_pirces_queue);
        String newcontent;
        PromptMessage promptMessage = unPaidInfo.getPromptMessage();
        if(promptMessage!=null) {
            newtitle = promptMessage.getTitle();
            newcontent = promptMessage.getContent();
        } else {
            newcontent = "";
        }
        HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity)
                .setMessage(newcontent).setTitle(newtitle);
        IDialogContentProvider.DialogConfig cancel = new IDialogContentProvider.DialogConfig();
        cancel.setTitle(activity.getString(R.string.str_cancel));
        cancel.setButtonType(1);
        cancel.setCloseListener(new View.OnClickListener() {
            // Each button has its own guard, so a tap on cancel does not block a following tap on
            // confirm.
            private final DoubleTapGuard mDoubleTapGuard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                // When the guard's check fails, the click stops before dismissing or tracking, so
                // a burst of taps dismisses and logs once.
                if (!mDoubleTapGuard.isNotDoubleTap()) {
                    return ;
                }
                HMUIDialogHelper.dismissDialog(v);
                UnpaidUbtTracker.trackButtonClick("APP_待支付订单提示弹窗", "APP_待支付订单提示弹窗_取消", null);
            }
        });

        IDialogContentProvider.DialogConfig confirm = new IDialogContentProvider.DialogConfig();
        confirm.setTitle(activity.getString(R.string.unpaid_continue_payment));
        confirm.setButtonType(0);
        confirm.setCloseListener(new View.OnClickListener() {
            private final DoubleTapGuard mDoubleTapGuard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                if (!mDoubleTapGuard.isNotDoubleTap()) {
                    return ;
                }
                HMUIDialogHelper.dismissDialog(v);
                UnpaidUbtTracker.trackButtonClick("APP_待支付订单提示弹窗", "APP_待支付订单提示弹窗_去支付", null);
                // The activity starts after the dialog is dismissed, using the captured activity
                // and the same UnPaidInfo.
                UnpaidOrderActivity.Companion.start(activity, unPaidInfo);
            }
        });

        builder.setButton(cancel);
        builder.setButton(confirm);

        ProviderDialog dialog = builder.build();
        // The dialog can also close by back press or an outside tap, without either button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // The page view is logged after show(), once per prompt.
        UnpaidUbtTracker.trackPageView("APP_待支付订单提示弹窗", null);
    }

    /**
     * @param isSimpleModel 简单模式（弹弹窗，再打开页面）| 复杂模式
     */
    public static void show(Activity activity, boolean isSimpleModel, UnPaidInfo unPaidInfo) {
        if (isSimpleModel) {
            showPrompt(activity, unPaidInfo);
        } else {
            // Complex mode opens the order screen with no dialog and no tracking here.
            UnpaidOrderActivity.Companion.start(activity, unPaidInfo);
        }
    }
}
