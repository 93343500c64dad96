// Stand-in for the Flutter engine (io.flutter), which is not built or served here. It renders and runs
// nothing: only the members the app calls.
package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

public class GeneratedPluginRegister {
    // No Flutter plugins are built here, so there is nothing to register.
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
    }
}
