// Stand-in for the Flutter engine (io.flutter), which is not built or served here. It renders and runs
// nothing: only the members the app calls.
package io.flutter.plugin.platform;

import android.app.Activity;

public class HBPlatformViewsController extends PlatformViewsController {
    // No platform views are created here, so there is none to release for the activity.
    public void releasePlatformView(Activity activity) {
    }
}
