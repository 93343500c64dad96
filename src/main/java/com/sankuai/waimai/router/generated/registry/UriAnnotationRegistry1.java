/*
 * Adds one IUriAnnotationInit implementation from the router.generated package to ServiceLoader,
 * keyed by that class's own fully qualified name, with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationRegistry1 {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2", UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2.class, false);
    }
}
