package com.cytavel.sparrow_gateway;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceCallback;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.idlefish.flutterboost.FlutterBoost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hands a Flutter page's call ("service", "method", arguments) to the @SparrowService registered
 * under that name and its @SparrowMethod; one instance per service. As the engine's plugin it takes
 * the pages' calls on the channel "sparrow_gateway" (method "call", arguments "service", "method",
 * "params") for the page on top, and answers on the main thread.
 */
public final class SparrowGateway implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final Map<String, BaseSparrowService> SERVICES = new HashMap<>();

    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        new MethodChannel(binding.getBinaryMessenger(), "sparrow_gateway").setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        Handler main = new Handler(Looper.getMainLooper());
        AtomicBoolean replied = new AtomicBoolean();
        try {
            if (!"call".equals(methodCall.method) || !call(context, FlutterBoost.instance().currentActivity(),
                    methodCall.<String>argument("service"), methodCall.<String>argument("method"),
                    methodCall.<Map<String, Object>>argument("params"), answer -> main.post(() -> {
                        if (replied.compareAndSet(false, true)) {
                            result.success(answer);
                        }
                    }))) {
                result.notImplemented();
            }
        } catch (RuntimeException e) {
            main.post(() -> {
                if (replied.compareAndSet(false, true)) {
                    result.error("error", e.getMessage(), null);
                }
            });
        }
    }

    /** False when no such service or method is registered. */
    public static boolean call(Context context, Activity activity, String service, String method,
                               Map<String, Object> params, ServiceCallback callback) {
        BaseSparrowService instance = service(service);
        if (instance == null) {
            return false;
        }
        for (Method candidate : instance.getClass().getMethods()) {
            SparrowMethod annotation = candidate.getAnnotation(SparrowMethod.class);
            if (annotation != null && annotation.value().equals(method)) {
                Context app = context == null ? null : context.getApplicationContext();
                try {
                    candidate.invoke(instance, new ServiceEntity(params, callback, app, activity));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e instanceof InvocationTargetException && e.getCause() != null
                            ? e.getCause() : e);
                }
            }
        }
        return false;
    }

    private static synchronized BaseSparrowService service(String name) {
        BaseSparrowService instance = SERVICES.get(name);
        if (instance != null) {
            return instance;
        }
        Class<?> type = HLPlatformServiceLoader.find(SparrowService.class, "value", name);
        if (type == null || !BaseSparrowService.class.isAssignableFrom(type)) {
            return null;
        }
        try {
            instance = (BaseSparrowService) type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        SERVICES.put(name, instance);
        return instance;
    }
}
