// Stand-in for FlutterBoost (com.idlefish.flutterboost), which runs the Flutter engine; neither is built or
// served here. It renders nothing: only the members the app calls, holding what they are given.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        setup(application, delegate, callback, null);
    }

    // No engine starts here, so the callback is not called and getEngine stays null.
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
    }

    public FlutterEngine getEngine() {
        return null;
    }

    // No Flutter container tracks activities here.
    public Activity currentActivity() {
        return null;
    }
}
