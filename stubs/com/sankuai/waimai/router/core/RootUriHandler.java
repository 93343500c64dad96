// Stand-in for WMRouter (com.sankuai.waimai.router, not served): the root of the handler tree;
// reports each request's end to the request's and the global OnCompleteListener.
package com.sankuai.waimai.router.core;

import android.content.Context;

public class RootUriHandler extends ChainedHandler {

    private final Context mContext;
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    public void lazyInit() {
    }

    public void startUri(final UriRequest request) {
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                complete(request, UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                complete(request, resultCode);
            }
        });
    }

    private void complete(UriRequest request, int resultCode) {
        request.setResultCode(resultCode);
        OnCompleteListener listener = request.getOnCompleteListener();
        if (resultCode == UriResult.CODE_SUCCESS) {
            if (listener != null) {
                listener.onSuccess(request);
            }
            if (mGlobalOnCompleteListener != null) {
                mGlobalOnCompleteListener.onSuccess(request);
            }
        } else {
            Debugger.w("route %s ended with %s", request, resultCode);
            if (listener != null) {
                listener.onError(request, resultCode);
            }
            if (mGlobalOnCompleteListener != null) {
                mGlobalOnCompleteListener.onError(request, resultCode);
            }
        }
    }
}
