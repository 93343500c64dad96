// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

public class DefaultRootUriHandler extends RootUriHandler {
    private final UriAnnotationHandler mAnnotationHandler;

    public DefaultRootUriHandler(Context context) {
        this(context, null, null);
    }

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        mAnnotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
        addChildHandler(mAnnotationHandler, 200);
    }

    public UriAnnotationHandler getUriAnnotationHandler() { return mAnnotationHandler; }

    @Override
    public void lazyInit() {
        mAnnotationHandler.lazyInit();
    }
}
