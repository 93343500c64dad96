// Stand-in for the Flutter engine (io.flutter), which is not built or served here. It renders and runs
// nothing: only the members the app calls.
package io.flutter.embedding.engine;

import android.content.Intent;

public class FlutterShellArgs {
    private final String[] args;

    public FlutterShellArgs(String[] args) {
        this.args = args;
    }

    // No engine flags are read from the intent here.
    public static FlutterShellArgs fromIntent(Intent intent) {
        return new FlutterShellArgs(new String[0]);
    }

    public String[] toArray() {
        return args;
    }
}
