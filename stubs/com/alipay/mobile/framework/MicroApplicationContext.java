// Stand-in for mPaaS's MicroApplicationContext: finds a framework service by its interface name.
// The only service this host has is the H5 container (H5Service); no tiny-app or H5-app engine runs here,
// so starting an app by its id opens nothing.
package com.alipay.mobile.framework;

import com.alipay.mobile.h5container.service.H5Service;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {

    private final Map<String, Object> services = new HashMap<>();

    MicroApplicationContext() {
        services.put(H5Service.class.getName(), new H5Service());
    }

    /** The service registered under the interface name, or null. */
    public Object findServiceByInterface(String className) {
        return services.get(className);
    }

    /** Starts the micro application targetAppId; there is no app engine here, so it is only logged. */
    public void startApp(String sourceAppId, String targetAppId, android.os.Bundle params) {
        android.util.Log.w("MicroApplicationContext", "no app engine: " + targetAppId + " not started");
    }
}
