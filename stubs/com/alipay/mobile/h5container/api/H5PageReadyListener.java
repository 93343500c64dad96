// Stand-in for mPaaS's H5PageReadyListener: told the page that createPageAsync made.
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {
    void getH5Page(H5Page h5Page);
}
