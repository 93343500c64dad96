// Stand-in for the Flutter engine (io.flutter), which is not built or served here: the engine's plugins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
