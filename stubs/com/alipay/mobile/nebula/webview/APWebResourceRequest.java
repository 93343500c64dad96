// Stand-in for mPaaS Nebula's APWebResourceRequest: a resource request of the web view.
package com.alipay.mobile.nebula.webview;

import android.net.Uri;

public interface APWebResourceRequest {
    Uri getUrl();
}
