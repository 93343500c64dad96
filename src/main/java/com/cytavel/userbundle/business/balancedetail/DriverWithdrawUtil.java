/*
 * Builds and shows the withdrawal-flow dialogs from static helpers: a one-button notice, a
 * non-cancelable continue confirmation, and an audit guide that can open a web page. Each helper
 * fills in button parameters, adds them to a dialog builder, creates a ProviderDialog and shows it
 * at once; no state is kept between calls. Buttons that carry a DoubleTapCheck ignore any tap the
 * check rejects, and every accepted tap ends by dismissing the dialog that holds the clicked view.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.R;

public class DriverWithdrawUtil {

    /**
     * 显示普通弹框
     */
    public static void showDialog(final Context context, String msg) {
        // Unlike showConfirmDialog there is no null check here, so context must be non-null
        // because getString is called on it while the builder is set up.
        HMUIDialogHelper.Builder01 builder = new HMUIDialogHelper.Builder01(context)
                .setTitle(context.getString(R.string.user_att))
                .setMessage(msg);

        IDialogContentProvider.ButtonParams cencelButtonParams = new IDialogContentProvider.ButtonParams();
        cencelButtonParams.setText(context.getString(R.string.user_ok));
        cencelButtonParams.setType(0);
        cencelButtonParams.setOnClickListener(new View.OnClickListener() {
            // Each listener creates its own DoubleTapCheck, so repeated taps are filtered per
            // button rather than across the dialog.
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!tapCheck.tryTap()) {
                    return;
                }
                HMUIDialogHelper.dismiss(v);
            }
        });
        builder.addButton(cencelButtonParams);
        ProviderDialog dialog = builder.create();
        // The notice can be closed by back or by touching outside, as well as by its single
        // button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();


    }

    /**
     * 显示二次确认弹框
     */
    public static void showConfirmDialog(final Context context, String info, final View.OnClickListener onClickListener) {
        if (context == null) {
            return;
        }
        // A null or empty info becomes "", so the builder never receives a null message.
        String infotxt = TextUtils.isEmpty(info) ? "" : info;

        HMUIDialogHelperV2.Builder02 builder = new HMUIDialogHelperV2.Builder02(context);
        builder.setMessage(infotxt);
        IDialogContentProvider.ButtonParams buttonParams = new IDialogContentProvider.ButtonParams();
        buttonParams.setText(context.getString(R.string.user_continue_text));
        // The click is routed through dispatchClick, so the caller's listener runs before the
        // dialog is dismissed, and the dialog still closes when the caller passed null.
        buttonParams.setOnClickListener(view -> dispatchClick(onClickListener, view));
        builder.addButton(buttonParams);
        ProviderDialog dialog = builder.create();
        // With back and outside touch both disabled, the continue button is the only way to close
        // this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Has no DoubleTapCheck, unlike the other buttons in this class; every tap runs the listener
     * and then dismisses.
     */
    private static void dispatchClick(View.OnClickListener onClickListener, View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        HMUIDialogHelper.dismiss(v);
    }

    /**
     * 引导弹框
     */
    public static void showGuideDialog(final Context context, final String auditURL, String auditInfo) {

        // auditInfo is passed through nullToEmpty; context must be non-null because getString is
        // called on it for the title and both buttons.
        HMUIDialogHelper.Builder01 builder = new HMUIDialogHelper.Builder01(context)
                .setTitle(context.getString(R.string.user_driver_withdraw_audit_title))
                .setMessage(EmptyUtils.nullToEmpty(auditInfo));

        IDialogContentProvider.ButtonParams cencelButtonParams = new IDialogContentProvider.ButtonParams();
        cencelButtonParams.setText(context.getString(R.string.user_ok));
        cencelButtonParams.setType(1);
        cencelButtonParams.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!tapCheck.tryTap()) {
                    return;
                }
                // The cancel click is recorded before the dismiss.
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Cancel", "platform", null);
                HMUIDialogHelper.dismiss(v);
            }
        });

        IDialogContentProvider.ButtonParams buttonParams = new IDialogContentProvider.ButtonParams();
        buttonParams.setText(context.getString(R.string.user_immediately_to_supply_information));
        buttonParams.setType(0);
        buttonParams.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!tapCheck.tryTap()) {
                    return;
                }
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Supply", "platform", null);
                // Opens auditURL in a web page, records nothing further, then closes the dialog.
                WebStarter.with(context)
                        .setUrl(auditURL)
                        .start();

                HMUIDialogHelper.dismiss(v);
            }
        });

        builder.addButton(cencelButtonParams).addButton(buttonParams);
        ProviderDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // The exposure event is recorded right after show(), once per call, whichever button is
        // tapped later.
        UbtUtil.addPlatformExposeEvent("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast", "platform_Balance_SFCWithdraw_GuideToast", 1);
    }
}
