/*
 * Adds one IUriAnnotationInit implementation from the router.generated package to ServiceLoader,
 * keyed by that class's own fully qualified name, with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationRegistry2 {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7", UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7.class, false);
    }
}
