// Stand-in for mPaaS Nebula's APSslErrorHandler: handed to a web view client; nothing here answers through it.
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
}
