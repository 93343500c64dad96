// Stand-in for FlutterBoost (com.idlefish.flutterboost), which runs the Flutter engine; neither is built or
// served here. It renders nothing: only the members the app calls, holding what they are given.
package com.idlefish.flutterboost;

import java.util.Map;

public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final int requestCode;
    private final boolean opaque;

    public FlutterBoostRouteOptions(String pageName, Map<String, Object> arguments, int requestCode, boolean opaque) {
        this.pageName = pageName;
        this.arguments = arguments;
        this.requestCode = requestCode;
        this.opaque = opaque;
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public int requestCode() {
        return requestCode;
    }

    public boolean opaque() {
        return opaque;
    }
}
