/*
 * Reports the SDK as installed exactly when DynamicUcHelper.canUseUc accepts MYWEB_VERSION, so it
 * reads false during a download.
 */
package com.mpaas.myweb.dynamic.nebula;

import com.alipay.mobile.nebulamyweb.MYWebSdkConstants;
import com.mpaas.myweb.api.SDKInstalledState;

public class MYWebSDKPackageState implements SDKInstalledState {

    @Override
    public boolean isInstalled() {
        return DynamicUcHelper.canUseUc(MYWebSdkConstants.MYWEB_VERSION);
    }

}
