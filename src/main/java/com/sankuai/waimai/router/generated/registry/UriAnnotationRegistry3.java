/*
 * Adds one IUriAnnotationInit implementation from the router.generated package to ServiceLoader,
 * keyed by that class's own fully qualified name, with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationRegistry3 {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9", UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9.class, false);
    }
}
