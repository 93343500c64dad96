// Stand-in for the Flutter engine (io.flutter), which is not built or served here: a Flutter screen's
// background mode.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    public enum BackgroundMode {
        opaque,
        transparent
    }
}
