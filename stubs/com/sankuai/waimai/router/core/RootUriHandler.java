// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.core;

import android.content.Context;

public class RootUriHandler extends ChainedHandler {
    private final Context mContext;
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() { return mContext; }

    public RootUriHandler setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
        return this;
    }

    public void lazyInit() {
    }

    public void startUri(final UriRequest request) {
        if (request == null || request.getContext() == null || request.isUriEmpty()) {
            if (request != null) finish(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        handle(request, new UriCallback() {
            @Override
            public void onNext() { finish(request, UriResult.CODE_NOT_FOUND); }

            @Override
            public void onComplete(int resultCode) { finish(request, resultCode); }
        });
    }

    private void finish(UriRequest request, int resultCode) {
        request.setResultCode(resultCode);
        OnCompleteListener listener = request.getOnCompleteListener();
        boolean ok = resultCode == UriResult.CODE_SUCCESS;
        if (listener != null) {
            if (ok) listener.onSuccess(request); else listener.onError(request, resultCode);
        }
        if (mGlobalOnCompleteListener != null) {
            if (ok) mGlobalOnCompleteListener.onSuccess(request); else mGlobalOnCompleteListener.onError(request, resultCode);
        }
    }
}
