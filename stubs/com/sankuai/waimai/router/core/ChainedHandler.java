// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.core;

import com.sankuai.waimai.router.cache.PriorityList;

import java.util.Iterator;

public class ChainedHandler extends UriHandler {
    private final PriorityList<UriHandler> mHandlers = new PriorityList<>();

    public ChainedHandler addChildHandler(UriHandler handler, int priority) {
        mHandlers.insertWithPriority(handler, priority);
        return this;
    }

    public ChainedHandler addChildHandler(UriHandler handler) {
        return addChildHandler(handler, 0);
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return !mHandlers.isEmpty();
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(mHandlers.iterator(), request, callback);
    }

    private void next(final Iterator<UriHandler> iterator, final UriRequest request, final UriCallback callback) {
        if (!iterator.hasNext()) {
            callback.onNext();
            return;
        }
        iterator.next().handle(request, new UriCallback() {
            @Override
            public void onNext() { next(iterator, request, callback); }

            @Override
            public void onComplete(int resultCode) { callback.onComplete(resultCode); }
        });
    }
}
