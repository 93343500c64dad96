package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.widget.Toast;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.share.shareView.ShareHandler;

/** Tells the user whether the share went out. */
public class DefaultShareResultListener implements ShareHandler.ShareResultCallback {

    private final Context context;

    public DefaultShareResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void OnShareResult(int shareType, boolean result) {
        if (context != null) {
            Toast.makeText(context, result ? R.string.share_success : R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
