// Stand-in for WMRouter (com.sankuai.waimai.router, not served): a handler's continuation.
package com.sankuai.waimai.router.core;

public interface UriCallback {
    /** Hands the request on to the next handler. */
    void onNext();

    /** Ends the request with a result code (UriResult). */
    void onComplete(int resultCode);
}
