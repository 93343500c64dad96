// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.core;

public interface UriCallback {
    /** Hands the request on to the next interceptor or handler. */
    void onNext();

    /** Ends the request with a result code (UriResult). */
    void onComplete(int resultCode);
}
