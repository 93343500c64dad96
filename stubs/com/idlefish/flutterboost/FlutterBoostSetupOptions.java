// Stand-in for FlutterBoost (com.idlefish.flutterboost), which runs the Flutter engine; neither is built or
// served here. It renders nothing: only the members the app calls, holding what they are given.
package com.idlefish.flutterboost;

import io.flutter.embedding.android.FlutterEngineProvider;

public class FlutterBoostSetupOptions {
    private final FlutterEngineProvider flutterEngineProvider;

    private FlutterBoostSetupOptions(FlutterEngineProvider flutterEngineProvider) {
        this.flutterEngineProvider = flutterEngineProvider;
    }

    public FlutterEngineProvider flutterEngineProvider() {
        return flutterEngineProvider;
    }

    public static class Builder {
        private FlutterEngineProvider flutterEngineProvider;

        public Builder flutterEngineProvider(FlutterEngineProvider provider) {
            this.flutterEngineProvider = provider;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(flutterEngineProvider);
        }
    }
}
