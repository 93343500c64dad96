package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The payment library's route table (com.cytavel.allpay): a sign contract opened by link.
 */
public class UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform_pay/sign", "com.cytavel.allpay.sign.activity.PlatformSignUrlActivity", false);
    }
}
