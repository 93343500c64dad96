// Stand-in for the Flutter engine (io.flutter), which is not built or served here: lets older (v1) plugins
// register on a v2 engine. It attaches to the engine as a plugin and hands each registrar the engine's
// messenger and the application context; no activity is attached to an engine here.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry {
    private FlutterPlugin.FlutterPluginBinding binding;

    public ShimPluginRegistry(FlutterEngine engine) {
        engine.getPlugins().add(new FlutterPlugin() {
            @Override
            public void onAttachedToEngine(FlutterPluginBinding pluginBinding) {
                binding = pluginBinding;
            }

            @Override
            public void onDetachedFromEngine(FlutterPluginBinding pluginBinding) {
                binding = null;
            }
        });
    }

    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        return new PluginRegistry.Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return binding.getBinaryMessenger();
            }

            @Override
            public Context context() {
                return binding.getApplicationContext();
            }

            @Override
            public Context activeContext() {
                return context();
            }

            @Override
            public Activity activity() {
                return null;
            }
        };
    }
}
