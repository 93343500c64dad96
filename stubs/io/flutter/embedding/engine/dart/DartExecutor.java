// Stand-in for the Flutter engine (io.flutter), which is not built or served here: the engine's messenger,
// keeping one handler a channel. A call on a channel that has none is answered "not implemented", as Flutter
// answers a page whose plugin is missing, and one whose handler throws is answered with the error.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            try {
                handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                // as Flutter's method channels do, a handler's exception goes back to the page as an error
                reply.error("error", e.getMessage(), null);
            }
        }
    }
}
