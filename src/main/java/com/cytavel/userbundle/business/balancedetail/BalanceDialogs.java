/*
 * Static helpers that build and show three dialogs. One is a cancellable message dialog with a
 * single dismiss button. One is a confirmation that cannot be cancelled and runs a caller listener
 * before closing. One is a withdraw guide with cancel and fill-in buttons, which tracks both
 * clicks and its own exposure and routes to a URL. Buttons built with anonymous listeners each
 * hold their own DoubleTapGuard, so repeat taps are ignored per button.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.R;

/**
 * 弹框 Dialogs
 */
public class BalanceDialogs {

    public static void showMessageDialog(Context context, String message) {
        // The caller's text goes into the dialog title, and the fixed validity string goes into
        // the message.
        HMUIDialogHelper.Builder01 builder01 = new HMUIDialogHelper.Builder01(context)
                .setMessage(context.getString(R.string.business_information_is_valid_tips))
                .setTitle(message);

        IDialogContentProvider.DialogConfig config = new IDialogContentProvider.DialogConfig();
        config.setTitle(context.getString(R.string.business_cancel));
        config.setButtonType(0);
        config.setCloseListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                // A click the guard reports as a repeat returns without dismissing.
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismissDialog(view);
            }
        });
        builder01.setButton(config);

        ProviderDialog dialog = builder01.build();
        // Back and outside taps close the dialog too, without any callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void showConfirmDialog(Context context, String title, final View.OnClickListener listener) {
        // A null context shows nothing, and a null or empty title is replaced by an empty string
        // before building.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        HMUIDialogHelperV2.Builder02 builder = new HMUIDialogHelperV2.Builder02(context);
        builder.setTitle(title);
        IDialogContentProvider.DialogConfig config = new IDialogContentProvider.DialogConfig();
        config.setTitle(context.getString(R.string.business_i_known_tips));
        // The lambda has no double-tap guard; each click runs the caller listener and then
        // dismisses.
        config.setCloseListener(view -> invokeListenerAndDismiss(listener, view));
        builder.setButton(config);
        ProviderDialog dialog = builder.create();
        // Back and outside taps are disabled, so only the button closes this dialog and the
        // listener always gets its chance to run.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showWithdrawGuideDialog(Context context, String url, String title) {
        HMUIDialogHelper.Builder01 builder01 = new HMUIDialogHelper.Builder01(context)
                .setMessage(context.getString(R.string.user_business_balance_withdraw_guide_messages))
                .setTitle(CollectionUtils2.toSafeString(title));

        IDialogContentProvider.DialogConfig config01 = new IDialogContentProvider.DialogConfig();
        config01.setTitle(context.getString(R.string.business_cancel));
        config01.setButtonType(1);
        config01.setCloseListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                // The cancel click is tracked before the dialog closes.
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Cancel", "platform", null);

                HMUIDialogHelper.dismissDialog(view);
            }
        });
        builder01.setButton(config01);

        IDialogContentProvider.DialogConfig config02 = new IDialogContentProvider.DialogConfig();
        config02.setTitle(context.getString(R.string.user_business_immediately_fill_in));
        config02.setButtonType(0);
        config02.setCloseListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Supply", "platform", null);

                // Routes to the caller's URL as given and then dismisses the dialog.
                UrlRouter.with(context).url(url).start();
                HMUIDialogHelper.dismissDialog(view);
            }
        });
        builder01.setButton(config02);

        ProviderDialog dialog = builder01.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // Exposure is tracked once per call, right after the dialog is shown.
        UbtUtil.addPlatformExposeEvent("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast", "platform_Balance_SFCWithdraw_GuideToast", 1);
    }

    /**
     * A null listener is skipped, but the dialog holding itemView is always dismissed afterwards.
     */
    private static void invokeListenerAndDismiss(View.OnClickListener listener, View itemView) {
        if (listener != null) {
            listener.onClick(itemView);
        }
        HMUIDialogHelper.dismissDialog(itemView);
    }

}
