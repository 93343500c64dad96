// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public abstract class UriHandler {
    protected final List<UriInterceptor> mInterceptors = new ArrayList<>();

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) mInterceptors.add(interceptor);
        return this;
    }

    public UriHandler addInterceptors(UriInterceptor... interceptors) {
        if (interceptors != null) for (UriInterceptor i : interceptors) addInterceptor(i);
        return this;
    }

    /** Runs the interceptors in order, then handleInternal; onNext from the last step means "not handled". */
    public void handle(final UriRequest request, final UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.onNext();
            return;
        }
        next(0, request, callback);
    }

    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= mInterceptors.size()) {
            handleInternal(request, callback);
            return;
        }
        mInterceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() { next(index + 1, request, callback); }

            @Override
            public void onComplete(int resultCode) { callback.onComplete(resultCode); }
        });
    }
}
