package io.flutter.plugins;

import com.cytavel.flutter.platform.PlatformPlugin;
import com.cytavel.sparrow_gateway.SparrowGateway;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * The Flutter module's plugins, registered on each engine the app starts.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new SparrowGateway());
        // the older (v1) plugins register through the engine's shim, as the Flutter tool writes them
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        PlatformPlugin.register(shimPluginRegistry.registrarFor("com.cytavel.flutter.platform.PlatformPlugin"));
    }
}
