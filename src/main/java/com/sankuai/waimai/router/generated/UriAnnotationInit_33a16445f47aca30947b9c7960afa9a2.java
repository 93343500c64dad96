package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The app shell's route table (com.cytavel.atlas): the launcher screen with the bottom tabs.
 */
public class UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/app/home", "com.cytavel.atlas.business.portal.PortalActivity", false);
    }
}
