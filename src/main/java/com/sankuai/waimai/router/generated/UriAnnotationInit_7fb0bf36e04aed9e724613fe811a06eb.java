package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The platform scan's route table (com.cytavel.platform.scan): the scan page that ScanNavigator opens.
 */
public class UriAnnotationInit_7fb0bf36e04aed9e724613fe811a06eb implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform/scan", "com.cytavel.platform.scan.v2.NewPlatformScanActivity", false);
    }
}
