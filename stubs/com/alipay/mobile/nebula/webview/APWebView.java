// Stand-in for mPaaS Nebula's APWebView (the container's web view): the calls the hybrid bridge makes on it.
package com.alipay.mobile.nebula.webview;

public interface APWebView {

    void loadUrl(String url);

    void reload();

    void goBack();

    String getUrl();
}
