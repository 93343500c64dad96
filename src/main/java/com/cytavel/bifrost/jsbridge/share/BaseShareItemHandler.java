package com.cytavel.bifrost.jsbridge.share;

import com.cytavel.bundlelibrary.share.shareView.ShareHandler;

/**
 * A share item handler of the tiny-app share: whether it takes a share type, the share itself,
 * and its release. The result goes to the result listener when one is set.
 */
public abstract class BaseShareItemHandler {

    protected ShareHandler.ShareResultCallback mShareResultListener;

    public abstract boolean canHandle(int shareType);

    public abstract boolean handleShare(int shareType);

    public abstract void onDestroy();
}
