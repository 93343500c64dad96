// Stand-in for WMRouter (com.sankuai.waimai.router, not served): lets a caller start the activity
// itself; returning true means it did.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public interface StartActivityAction {
    boolean startActivity(UriRequest request, Intent intent);
}
