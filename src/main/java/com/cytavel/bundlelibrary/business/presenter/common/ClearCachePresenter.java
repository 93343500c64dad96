package com.cytavel.bundlelibrary.business.presenter.common;

import android.content.Context;

import com.cytavel.atlas.utils.DataCleanUtil;

/** Deletes the internal and external cache folders, then tells the listener. */
public class ClearCachePresenter implements ClearCacheContract {

    private final Context context;
    private final ClearCacheListener listener;

    public ClearCachePresenter(Context context, ClearCacheListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void clear() {
        DataCleanUtil.clearCache(context);
        DataCleanUtil.clearExternalCache(context);
        if (listener != null) {
            listener.onCacheCleared();
        }
    }
}
