// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class Router {
    private static RootUriHandler ROOT_HANDLER;

    public static void init(RootUriHandler rootUriHandler) {
        ROOT_HANDLER = rootUriHandler;
    }

    public static RootUriHandler getRootHandler() { return ROOT_HANDLER; }

    public static void startUri(UriRequest request) {
        if (ROOT_HANDLER == null) {
            request.setResultCode(UriResult.CODE_ERROR);
            if (request.getOnCompleteListener() != null) request.getOnCompleteListener().onError(request, UriResult.CODE_ERROR);
            return;
        }
        ROOT_HANDLER.startUri(request);
    }

    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    public static <I, T extends I> List<T> getAllServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }
}
