// Stand-in for the Flutter engine's messenger (io.flutter), which is not built or served here. No Dart runs,
// so a page's method call comes in through send() as a decoded MethodCall rather than as encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
