// Stand-in for FlutterBoost (com.idlefish.flutterboost), which runs the Flutter engine; neither is built or
// served here. It renders nothing: only the members the app calls, holding what they are given.
package com.idlefish.flutterboost;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class FlutterBoostUtils {
    // Copies each extra of the bundle into a map; a null bundle gives null.
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        if (bundle == null) return null;
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }
}
