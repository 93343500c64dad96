/*
 * Adds one IUriAnnotationInit implementation to ServiceLoader, keyed by its own fully qualified
 * name and written out in full instead of imported.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationRegistry8 {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_54e483c73b7c24cc0a3cc32d62aeb46c", com.sankuai.waimai.router.generated.UriAnnotationInit_54e483c73b7c24cc0a3cc32d62aeb46c.class, false);
    }
}
