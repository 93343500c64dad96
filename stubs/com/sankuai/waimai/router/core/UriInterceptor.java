// Stand-in for WMRouter (com.sankuai.waimai.router, not served).
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
