/*
 * Holds process-wide settings in static fields: an application context for the app to assign, a
 * default error code of -1001, a fixed H5 page address, and debug and test switches that both
 * start false.
 */
package com.hello.pet.support.config;

import android.content.Context;

public class PetBaseConfig {
    /**
     * 全局的 context
     *
     */
    public static Context context;

    /**
     * 默认错误码
     *
     */
    public static int defaultErrorCode = -1001;

    /**
     * H5 页面地址
     */
    public static final String h5Url = "https://m.app.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html?activityCode=MA2303134012569897978038385&citycode=021&adcode=021";

    // 是否是 debug 模式
    public static boolean isDebugMode = false;

    // 是否是 test 模式
    public static boolean isTestMode = false;
}
