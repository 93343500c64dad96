/*
 * Adds one IUriAnnotationInit implementation from the router.generated package to ServiceLoader,
 * keyed by that class's own fully qualified name, with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationRegistry9 {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b", UriAnnotationInit_37607406993d92b58fd480d2da39919b.class, false);
    }
}
