// Stand-in for com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy (the mini-app engine's permission store,
// not served): the scopes each tiny app has been granted.
package com.mpaas.mriver.base.proxy;

import java.util.HashMap;
import java.util.Map;

public interface ApiPermissionConfigManagerProxy {

    void setPermissionState(String appId, String scope, boolean granted);

    /** The grants, kept in memory by app id and scope. */
    final class Store implements ApiPermissionConfigManagerProxy {

        private final Map<String, Boolean> states = new HashMap<>();

        @Override
        public synchronized void setPermissionState(String appId, String scope, boolean granted) {
            states.put(appId + "/" + scope, granted);
        }
    }
}
