package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.view.LoadingDialog;

public class LoadingUtil {

    private Context context;
    private LoadingDialog loadingDialog;

    public LoadingUtil(Context context) {
        this.context = context;
    }

    public void showLoading() {
        showLoading(context.getString(R.string.bundle_btn_loading));
    }

    /**
     * A dialog that is no longer showing is replaced by a new one, while a visible one only gets
     * its message changed, so repeated calls never stack dialogs.
     */
    public void showLoading(String msg) {

        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(msg);
            loadingDialog.init();
            loadingDialog.show();
        } else {
            loadingDialog.setMessage(msg);
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Dropping the reference makes the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }
}
