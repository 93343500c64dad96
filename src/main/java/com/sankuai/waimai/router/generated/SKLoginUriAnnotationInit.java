package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The SK login module's route table: SKUserAuthManager.navigateToLogin opens LoginConstants.PATH_LOGIN.
 */
public class SKLoginUriAnnotationInit implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/sk/user/login", "com.caltalor.business.login.view.SKLoginActivity", false);
    }
}
