// Stand-in for WMRouter (com.sankuai.waimai.router, not served): a generated route table.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
