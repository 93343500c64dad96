// Stand-in for mPaaS H5 container's H5Page (one page of the container): what the hybrid bridge and the
// page creator ask of it.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

public interface H5Page {

    /** Whether the page belongs to a tiny app rather than a plain H5 page. */
    boolean isTinyApp();

    /** Sets the title bar text. */
    void setTitle(String title);

    APWebView getWebView();

    /** The view to add to a screen: the page's web view. */
    View getContentView();

    /** The page's own client; a wrapper set on the web view can hand calls on to it. */
    APWebViewClient getAPWebViewClient();

    H5TitleView getH5TitleBar();

    void setH5TitleBar(H5TitleView titleView);

    String getUrl();

    /** The start parameters the page was created with. */
    Bundle getParams();
}
