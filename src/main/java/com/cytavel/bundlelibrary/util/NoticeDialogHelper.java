package com.cytavel.bundlelibrary.util;

import android.app.Activity;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;

/**
 * Shows a how-to notice: a picture over a title and a message, closed with one button. One notice
 * at a time; a new one closes the one before.
 */
public final class NoticeDialogHelper {

    private static final NoticeDialogHelper INSTANCE = new NoticeDialogHelper();

    private EasyBikeDialog dialog;

    private NoticeDialogHelper() {
    }

    public static NoticeDialogHelper getInstance() {
        return INSTANCE;
    }

    public void showNoticeDialog(Activity activity, String title, String message, int imageRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new EasyBikeDialog.Builder(activity)
                .setHeaderImage(imageRes)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(android.R.string.ok), (d, which) -> d.dismiss())
                .create();
        dialog.show();
    }

    public void show(Activity activity, String title, String message, int imageRes) {
        showNoticeDialog(activity, title, message, imageRes);
    }
}
