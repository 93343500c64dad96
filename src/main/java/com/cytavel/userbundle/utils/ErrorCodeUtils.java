package com.cytavel.userbundle.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.caltalor.hzk.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;

/** What the deposit pages show for an answer code that has its own message. */
public final class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    /** The Zhima free deposit was refused: tells the user so in a dialog. */
    public static void handleErrorCode(Context context) {
        new EasyBikeDialog.Builder(context)
                .setMessage(context.getString(R.string.user_zmmy_free_fail_tips))
                .setPositiveButton(context.getString(R.string.scancode_scan_result_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
