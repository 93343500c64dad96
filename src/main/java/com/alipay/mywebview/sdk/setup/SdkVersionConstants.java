/*
 * Version identifiers for this SDK build and the base names of its versioned native libraries.
 * Each library name ends in PRODUCT_VERSION. MYWebUtils builds the extracted library path from
 * PRODUCT_VERSION and VERSIONED_ALIPAY_WEBVIEW_SO_NAME, so both must match the unpacked files.
 */
package com.alipay.mywebview.sdk.setup;

public class SdkVersionConstants {
    public static String PRODUCT_VERSION = "0.11.0.250523183108";
    public static int PRODUCT_MAJOR_VERSION = 0;
    public static int PRODUCT_BUILD_VERSION = 0;
    public static long BUILD_TIME = 1746334800L;
    public static final String DEFAULT_LOCAL_PACKAGE_VERSION = "9.9.9.9";
    /**
     * Passed to System.mapLibraryName, which gives the on-disk file name and the prefix of the
     * extraction flag file.
     */
    public static String VERSIONED_ALIPAY_WEBVIEW_SO_NAME = "alipaywebview_0.11.0.250523183108";
    public static String VERSIONED_MYWEB_SDK_SO_NAME = "myweb_sdk_0.11.0.250523183108";
    public static String VERSIONED_BASE_SO_NAME = "mybase_0.11.0.250523183108";
    public static String VERSIONED_V8_SO_NAME = "myv8_0.11.0.250523183108";
    public static String VERSIONED_JSI_SO_NAME = "jsi_0.11.0.250523183108";
}
