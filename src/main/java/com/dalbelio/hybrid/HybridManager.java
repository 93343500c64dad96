package com.dalbelio.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dalbelio.hybrid.control.HybridControl;
import com.dalbelio.hybrid.host.HybridHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins a web page to the native services: each init puts a HybridControl on the web view under
 * the given JavaScript name (a later one under the same name takes its place).
 */
public class HybridManager {

    private final List<HybridControl> controls = new ArrayList<>();
    private final Map<String, HybridControl> controlsByName = new HashMap<>();

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void init(Activity activity, HybridHost host, WebView webView, String jsName) {
        if (activity == null || webView == null) {
            return;
        }
        HybridControl control = new HybridControl(activity, host, webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(control, jsName);
        controls.add(control);
        HybridControl previous = controlsByName.put(jsName, control);
        if (previous != null && previous != control) {
            controls.remove(previous);
            previous.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (HybridControl control : controls) {
            control.handleOnActivityResult(requestCode, resultCode, data);
        }
    }

    public void clear() {
        for (HybridControl control : controls) {
            control.onDestroy();
        }
        controls.clear();
        controlsByName.clear();
    }
}
