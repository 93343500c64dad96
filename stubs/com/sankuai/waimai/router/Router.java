// Stand-in for WMRouter (com.sankuai.waimai.router, not served): the entry point.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.service.ServiceLoader;

public class Router {

    private static RootUriHandler sRootHandler;

    public static void init(RootUriHandler rootHandler) {
        sRootHandler = rootHandler;
    }

    public static RootUriHandler getRootHandler() {
        return sRootHandler;
    }

    /** Runs the generated registrations now instead of on first use. */
    public static void lazyInit() {
        ServiceLoader.lazyInit();
        if (sRootHandler != null) {
            sRootHandler.lazyInit();
        }
    }

    public static void startUri(UriRequest request) {
        if (sRootHandler == null) {
            Debugger.e("Router.init has not been called: %s", request);
            request.setResultCode(UriResult.CODE_ERROR);
            if (request.getOnCompleteListener() != null) {
                request.getOnCompleteListener().onError(request, UriResult.CODE_ERROR);
            }
            return;
        }
        sRootHandler.startUri(request);
    }
}
