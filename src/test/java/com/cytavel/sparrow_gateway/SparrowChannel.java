package com.cytavel.sparrow_gateway;

import com.cytavel.sparrow_gateway.entity.ServiceCallback;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Sends a sparrow call as a Flutter page does: on the "sparrow_gateway" channel of the engine FlutterTask started. */
public final class SparrowChannel {

    /** False when the call is answered "not implemented". */
    public static boolean call(String service, String method, Map<String, Object> params, ServiceCallback answer) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("service", service);
        arguments.put("method", method);
        arguments.put("params", params);
        AtomicBoolean handled = new AtomicBoolean(true);
        FlutterBoost.instance().getEngine().getDartExecutor().send("sparrow_gateway", new MethodCall("call", arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer.onCallback(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        handled.set(false);
                    }

                    @Override
                    public void notImplemented() {
                        handled.set(false);
                    }
                });
        return handled.get();
    }
}
