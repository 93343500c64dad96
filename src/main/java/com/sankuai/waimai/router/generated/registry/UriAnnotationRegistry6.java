/*
 * Adds one IUriAnnotationInit implementation from the router.generated package to ServiceLoader,
 * keyed by that class's own fully qualified name, with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_125fc7549fb08c17962f5674dd432808;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationRegistry6 {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_125fc7549fb08c17962f5674dd432808", UriAnnotationInit_125fc7549fb08c17962f5674dd432808.class, false);
    }
}
