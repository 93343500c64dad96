/*
 * Adapts the router library's UriHandler so that subclasses see only RouterRequest objects. Any
 * other request type is never accepted, and each library callback is wrapped in a RouterCallback
 * that forwards onNext and onComplete unchanged.
 */
package com.cytavel.router;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;

public abstract class RouteHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(com.sankuai.waimai.router.core.UriRequest request) {
        // Subclasses decide only for RouterRequest objects, and every other request is declined
        // here.
        if (request instanceof RouterRequest) {
            return shouldHandle((RouterRequest) request);
        }
        return false;
    }

    protected abstract boolean shouldHandle(RouterRequest request);

    @Override
    protected void handleInternal(com.sankuai.waimai.router.core.UriRequest request, final UriCallback callback) {
        // A request of another type gets no callback at all, so this relies on shouldHandle having
        // already declined it.
        if (request instanceof RouterRequest) {
            handle((RouterRequest) request, new RouterCallback() {

                @Override
                public void onNext() {
                    callback.onNext();
                }

                @Override
                public void onComplete(int code) {
                    callback.onComplete(code);
                }
            });
        }
    }

    protected abstract void handle(RouterRequest request, RouterCallback callback);

}
