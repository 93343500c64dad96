// Stand-in for com.alibaba.ariver.kernel.common.RVProxy (the mini-app engine's proxy registry, not served): the
// engine's proxies by type. The engine's permission store is in from the start, as the engine sets it up.
package com.alibaba.ariver.kernel.common;

import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;

import java.util.HashMap;
import java.util.Map;

public final class RVProxy {

    private static final Map<Class<?>, Object> PROXIES = new HashMap<>();

    static {
        PROXIES.put(ApiPermissionConfigManagerProxy.class, new ApiPermissionConfigManagerProxy.Store());
    }

    private RVProxy() {
    }

    /** The proxy of that type, null when none is set. */
    public static synchronized <T> T get(Class<T> type) {
        return type.cast(PROXIES.get(type));
    }
}
