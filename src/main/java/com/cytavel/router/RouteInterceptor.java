/*
 * Lets subclasses intercept RouterRequest objects through a RouterCallback that forwards straight
 * to the library callback.
 */
package com.cytavel.router;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;

public abstract class RouteInterceptor implements UriInterceptor {

    @Override
    public void intercept(com.sankuai.waimai.router.core.UriRequest request, final UriCallback callback) {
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
        } else {
            // Requests of any other type are passed along the chain untouched, so the chain never
            // stalls on them.
            callback.onNext();
        }
    }

    protected abstract void handle(RouterRequest request, RouterCallback callback);
}
