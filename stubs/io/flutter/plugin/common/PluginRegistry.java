// Stand-in for the Flutter engine (io.flutter), which is not built or served here: the older (v1) plugin
// registry's registrar, through which a plugin reaches the engine's messenger and the app.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {

    interface Registrar {
        BinaryMessenger messenger();

        Context context();

        /** The activity the engine is attached to, else the application context. */
        Context activeContext();

        /** The activity the engine is attached to, or null. */
        Activity activity();
    }
}
