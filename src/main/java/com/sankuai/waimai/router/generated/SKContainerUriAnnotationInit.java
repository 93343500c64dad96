package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The SK page container's route (ContainerConstants.homePath).
 */
public class SKContainerUriAnnotationInit implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/zyqHome", "com.hello.skrecharge.business.common.container.SKPageContainerActivity", false);
    }
}
