// Stand-in for the Flutter engine (io.flutter), which is not built or served here. It renders and runs
// nothing: only the members the app calls.
package io.flutter;

import io.flutter.embedding.engine.FlutterJNI;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();

    private final FlutterJNI.Factory flutterJNIFactory = new FlutterJNI.Factory();

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterJNI.Factory getFlutterJNIFactory() {
        return flutterJNIFactory;
    }
}
