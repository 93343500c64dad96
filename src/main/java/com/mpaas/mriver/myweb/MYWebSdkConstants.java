/*
 * Exposes the MYWeb SDK product version string as a static field.
 */
package com.mpaas.mriver.myweb;

import com.alipay.mywebview.sdk.setup.SdkVersionConstants;

public class MYWebSdkConstants {
    public static String MYWEB_VERSION = SdkVersionConstants.PRODUCT_VERSION;
}
