// Stand-in for the Flutter engine (io.flutter), which is not built or served here. It renders and runs
// nothing: only the members the app calls.
package io.flutter.embedding.engine.plugins.util;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public class GeneratedPluginRegister {
    // Registers the app's plugins through the GeneratedPluginRegistrant that the app holds, when it has one.
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.e("GeneratedPluginsRegister", "could not register the app's plugins", e);
        }
    }
}
