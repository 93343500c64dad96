/*
 * Registers UriAnnotationInit_54e483c73b7c24cc0a3cc32d62aeb46c as a non-singleton
 * IUriAnnotationInit implementation keyed by its full class name, so lookups on that interface can
 * load it.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_54e483c73b7c24cc0a3cc32d62aeb46c;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_86c8bcffc90b560d6a098006b7c854f7 {

    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_54e483c73b7c24cc0a3cc32d62aeb46c", UriAnnotationInit_54e483c73b7c24cc0a3cc32d62aeb46c.class, false);

    }
}
