// Stand-in for the Flutter engine (io.flutter), which is not built or served here. It renders and runs
// nothing: only the members the app calls.
package io.flutter.plugin.platform;

public class PlatformViewsController {
}
