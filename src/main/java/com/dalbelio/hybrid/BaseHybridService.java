package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalbelio.hybrid.host.HybridHost;

/**
 * Base of the services a web page calls through the bridge. HybridServiceManager makes one
 * instance per page and service, attaches it to the page and hands it the page's calls.
 */
public abstract class BaseHybridService {

    private Activity activity;
    private HybridHost host;
    private IWebView webView;
    private JsCallbackHandler jsCallbackHandler;

    final void attach(Activity activity, HybridHost host, IWebView webView) {
        this.activity = activity;
        this.host = host;
        this.webView = webView;
        this.jsCallbackHandler = new JsCallbackHandler(webView);
        onCreate(host);
    }

    protected void onCreate(HybridHost host) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return activity;
    }

    public HybridHost getHost() {
        return host;
    }

    public IWebView getWebView() {
        return webView;
    }

    public JsCallbackHandler getJsCallbackHandler() {
        return jsCallbackHandler;
    }

    /** Starts a screen for a result, which comes back to onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    protected void traceException(Exception e, String where) {
        Log.e(getClass().getSimpleName(), where, e);
    }
}
