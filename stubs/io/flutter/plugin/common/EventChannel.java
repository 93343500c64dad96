// Stand-in for the Flutter engine (io.flutter), which is not built or served here: a named stream of events.
// A page starts it with the call "listen" and ends it with "cancel", as Flutter's event channels do; no Dart
// runs, so each event the stream sends goes back to the listen call's reply.
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (call, reply) -> {
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        reply.success(event);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.error(errorCode, errorMessage, errorDetails);
                    }

                    @Override
                    public void endOfStream() {
                    }
                });
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                reply.success(null);
            } else {
                reply.notImplemented();
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
