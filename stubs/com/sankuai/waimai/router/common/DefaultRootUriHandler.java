// Stand-in for WMRouter (com.sankuai.waimai.router, not served): the usual root, routing through
// the generated route tables (UriAnnotationHandler).
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

public class DefaultRootUriHandler extends RootUriHandler {

    private final UriAnnotationHandler mAnnotationHandler;

    public DefaultRootUriHandler(Context context) {
        this(context, "", "");
    }

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        mAnnotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
        addChildHandler(mAnnotationHandler);
    }

    public UriAnnotationHandler getUriAnnotationHandler() {
        return mAnnotationHandler;
    }

    @Override
    public void lazyInit() {
        mAnnotationHandler.lazyInit();
    }
}
