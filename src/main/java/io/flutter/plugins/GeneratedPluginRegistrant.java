package io.flutter.plugins;

import com.cytavel.sparrow_gateway.SparrowGateway;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter module's plugins, registered on each engine the app starts.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new SparrowGateway());
    }
}
