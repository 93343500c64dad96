/*
 * Implements MRUCService on MYWebView. It creates web views wrapped in an APWebViewAdapter,
 * reports whether a web kernel is available, and hands core library path lookup and initialization
 * to an init chooser. The chooser is the registered MRUCInitChooserProxy, or a new
 * MRDefaultUCInitChooser when none is registered, and it is resolved again on each call.
 */
package com.mpaas.mriver.myweb;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mywebview.adapter.APWebViewAdapter;
import com.alipay.mywebview.sdk_shell.MYWebView;
import com.mpaas.mriver.integration.kernel.WebKernelDynamicProxy;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.nebula.api.webview.APWebView;

public class MRUCServiceImpl extends MRUCService {

    @Override
    public APWebView createWebView(Context context, boolean isLongLink, Page page) throws IllegalArgumentException {
        // Each call builds a new MYWebView for the page, exposed through the APWebView interface.
        MYWebView webView = new MYWebView(context, null, page);
        return new APWebViewAdapter(webView);
    }

    @Override
    public String getWebViewCoreSoPath() {
        MRUCInitChooserProxy mrucInitChooserProxy = RVProxy.get(null, MRUCInitChooserProxy.class, true);
        MRUCInitChooserProxy initChooser = mrucInitChooserProxy == null ? new MRDefaultUCInitChooser() : mrucInitChooserProxy;
        return initChooser.getWebViewCoreSoPath();
    }

    @Override
    public boolean hasUCBundle() {
        // The dynamic kernel check applies only when mr_uc_dynamic equals yes, ignoring case. Any
        // other value returns true, and so does yes when no WebKernelDynamicProxy is registered.
        String config = RVProxy.get(RVConfigService.class).getConfig("mr_uc_dynamic", "");
        if ("yes".equalsIgnoreCase(config)) {
            WebKernelDynamicProxy webKernelDynamicProxy = RVProxy.get(WebKernelDynamicProxy.class);
            if (webKernelDynamicProxy != null) {
                return webKernelDynamicProxy.isKernelAvailable();
            }
        }
        return true;
    }

    @Override
    public boolean init(final Context context, final boolean fromUCProcess, final Bundle params, final int wait) {
        // Delegates to the five-argument overload with a null callback.
        return init(context, fromUCProcess, params, wait, null);

    }
    @Override
    public boolean init(final Context context, final boolean fromUCProcess, final Bundle params, final int wait, MRUCInitCallback callback){
        // The container initializer runs with this context before the chooser is resolved.
        RVInitializer.init(context);
        MRUCInitChooserProxy mrucInitChooserProxy = RVProxy.get(null, MRUCInitChooserProxy.class, true);
        MRUCInitChooserProxy initChooser = mrucInitChooserProxy == null ? new MRDefaultUCInitChooser() : mrucInitChooserProxy;
        // The switch only picks the debug log line (0 logs mriver, 1 logs nebula). Mode 2 breaks
        // out and any other value falls through, so every mode ends in the same triggerInit call.
        switch (initChooser.getUCInitMode()) {
            case 0:
                RVLogger.d("MRUCService", "init uc by mriver");
                return initChooser.triggerInit(context, fromUCProcess, params, wait, callback);
            case 1:
                RVLogger.d("MRUCService", "init uc by nebula");
                return initChooser.triggerInit(context, fromUCProcess, params, wait, callback);
            case 2:
                RVLogger.d("MRUCService", "init uc by other");
                break;
        }
        return initChooser.triggerInit(context, fromUCProcess, params, wait, callback);
    }
}
