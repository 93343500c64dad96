/*
 * Routes to the unpaid order screen, either directly or through a two-button prompt dialog chosen
 * by the caller's flag. In the dialog, cancel only dismisses, while the other button dismisses and
 * then opens the same screen. Both buttons record a click event, and showing the dialog records a
 * page view.
 */
package com.cytavel.unpaid.helper;

import android.app.Activity;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.unpaid.UnpaidOrderActivity;
import com.cytavel.unpaid.model.entity.PromptMessage;
import com.cytavel.unpaid.model.entity.UnPaidInfo;
import com.cytavel.unpaid.utils.WaitPayUbtUtils;

public class DialogHelper {


    private static void showPromptDialog(Activity activity, UnPaidInfo unPaidInfo) {
        // The title comes from a string resource and the message is empty unless the order info
        // carries a prompt message, which then supplies both.
        String title = activity.getString(2131822533);
        String message = "";
        PromptMessage promptMessage = unPaidInfo.getPromptMessage();
        if (promptMessage != null) {
            title = promptMessage.getTitle();
            message = promptMessage.getContent();
        }
        HMUIDialogHelper.Builder02 dialog = new HMUIDialogHelper.Builder02(activity).setTitle(title).setMessage(message);

        IDialogContentProvider.ButtonParams buttonParamsLeft = new IDialogContentProvider.ButtonParams();
        buttonParamsLeft.setText(activity.getString(2131821049));
        buttonParamsLeft.setStyle(1);
        buttonParamsLeft.setOnClickListener(new View.OnClickListener() {
            // Each listener owns its own tap checker, so a rapid second tap on the same button
            // returns before it dismisses or tracks anything again.
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!tapCheck.tryTap()) return;
                HMUIDialogHelper.dismissDialog(v);

                WaitPayUbtUtils.trackClick("APP_\u5f85\u652f\u4ed8\u8ba2\u5355\u63d0\u793a\u5f39\u7a97",
                        "APP_\u5f85\u652f\u4ed8\u8ba2\u5355\u63d0\u793a\u5f39\u7a97_\u53d6\u6d88", null);
            }
        });

        IDialogContentProvider.ButtonParams buttonParamsRight = new IDialogContentProvider.ButtonParams();
        buttonParamsRight.setText(activity.getString(2131823241));
        buttonParamsRight.setStyle(0);
        buttonParamsRight.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!tapCheck.tryTap()) return;
                HMUIDialogHelper.dismissDialog(v);

                WaitPayUbtUtils.trackClick("APP_\u5f85\u652f\u4ed8\u8ba2\u5355\u63d0\u793a\u5f39\u7a97",
                        "APP_\u5f85\u652f\u4ed8\u8ba2\u5355\u63d0\u793a\u5f39\u7a97_\u53bb\u652f\u4ed8", null);

                UnpaidOrderActivity.Companion.start(activity, unPaidInfo);
            }
        });
        // Buttons are added cancel first, then the confirm button.
        dialog.addButton(buttonParamsLeft);
        dialog.addButton(buttonParamsRight);
        ProviderDialog alertDialog = dialog.build();
        // Back or an outside touch also closes the dialog, and neither path records a click event.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);

        alertDialog.show();

        // The page view is recorded after show, so it is logged each time the prompt appears.
        WaitPayUbtUtils.trackPageView("APP_\u5f85\u652f\u4ed8\u8ba2\u5355\u63d0\u793a\u5f39\u7a97", null);
    }


    /**
     * When promptFlag is true, unPaidInfo must not be null because its prompt message is read
     * directly.
     */
    public static void showUnpaidOrder(Activity activity, boolean promptFlag, UnPaidInfo unPaidInfo) {
        if (promptFlag) {
            showPromptDialog(activity, unPaidInfo);
        } else {
            UnpaidOrderActivity.Companion.start(activity, unPaidInfo);
        }
    }
}
