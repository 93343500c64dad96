package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.core.ServiceInfoCache;
import com.dalbelio.hybrid.entity.HyCallEntity;
import com.dalbelio.hybrid.host.HybridHost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands a page's calls to the @HybridService registered under the call's service name: one
 * service instance per page, made on its first call.
 */
public class HybridServiceManager {

    private final Activity activity;
    private final HybridHost hybridHost;
    private final IWebView webView;
    private final JsCallbackHandler callbackHandler;
    private final Map<String, BaseHybridService> services = new LinkedHashMap<>();

    public HybridServiceManager(Activity activity, HybridHost hybridHost, WebView webView) {
        this(activity, hybridHost, new HybridWebView(webView));
    }

    public HybridServiceManager(Activity activity, HybridHost hybridHost, APWebView webView, H5Page h5Page) {
        this(activity, hybridHost, new HybridWebView(webView, h5Page));
    }

    private HybridServiceManager(Activity activity, HybridHost hybridHost, IWebView webView) {
        this.activity = activity;
        this.hybridHost = hybridHost;
        this.webView = webView;
        this.callbackHandler = new JsCallbackHandler(webView);
    }

    public void handle(HyCallEntity call) {
        if (call == null || call.getService() == null || call.getAction() == null) {
            return;
        }
        BaseHybridService service = service(call.getService());
        if (service == null) {
            callbackHandler.callbackFail(null, "no service " + call.getService(), call.getCallbackId());
            return;
        }
        Object data = call.getData();
        String model = data == null ? "{}" : data instanceof String ? (String) data : JsonUtil.toJson(data);
        JsCallProto proto = new JsCallProto(call.getService(), call.getAction(), model, call.getCallbackId());
        ServiceInfoCache.sInstance.getInfo(service.getClass())
                .invokeService(call.getAction(), service, proto, webView.getUrl());
    }

    private BaseHybridService service(String name) {
        BaseHybridService service = services.get(name);
        if (service != null) {
            return service;
        }
        Class<?> type = HLPlatformServiceLoader.find(HybridService.class, "name", name);
        if (type == null || !BaseHybridService.class.isAssignableFrom(type)) {
            return null;
        }
        try {
            service = (BaseHybridService) type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        service.attach(activity, hybridHost, webView);
        services.put(name, service);
        return service;
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseHybridService service : services.values()) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (BaseHybridService service : services.values()) {
            service.onDestroy();
        }
        services.clear();
    }
}
