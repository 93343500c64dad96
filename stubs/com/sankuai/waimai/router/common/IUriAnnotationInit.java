// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
