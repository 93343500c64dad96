// Stand-in for mPaaS H5 container's H5Page (one page of the container): what the hybrid bridge asks of it.
package com.alipay.mobile.h5container.api;

public interface H5Page {

    /** Whether the page belongs to a tiny app rather than a plain H5 page. */
    boolean isTinyApp();

    /** Sets the title bar text. */
    void setTitle(String title);
}
