/*
 * Adds one IUriAnnotationInit implementation from the router.generated package to ServiceLoader,
 * keyed by that class's own fully qualified name, with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_7fb0bf36e04aed9e724613fe811a06eb;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationRegistry4 {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_7fb0bf36e04aed9e724613fe811a06eb", UriAnnotationInit_7fb0bf36e04aed9e724613fe811a06eb.class, false);
    }
}
