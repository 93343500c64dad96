// Stand-in for mPaaS Nebula's APHttpAuthHandler: handed to a web view client; nothing here answers through it.
package com.alipay.mobile.nebula.webview;

public interface APHttpAuthHandler {
}
