// Stand-in for mPaaS Nebula's APWebView (the container's web view): the calls the hybrid bridge and the
// page creator make on it.
package com.alipay.mobile.nebula.webview;

public interface APWebView {

    /** The Android view that shows the page. */
    android.view.View getView();

    void loadUrl(String url);

    void reload();

    void goBack();

    boolean canGoBack();

    String getUrl();

    int getProgress();

    void onResume();

    void onPause();

    void addJavascriptInterface(Object object, String name);

    void setWebViewClient(APWebViewClient client);

    void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback);
}
