// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public interface StartActivityAction {
    /** Returns true when it started the activity itself; false lets the router start it. */
    boolean startActivity(UriRequest request, Intent intent);
}
