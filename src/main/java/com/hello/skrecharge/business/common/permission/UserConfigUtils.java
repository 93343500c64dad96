/*
 * Tracks whether the app has launched before with one boolean in the "sp_hello_bike_app"
 * preferences. It reads true until markFirstActiveDone stores false.
 */
package com.hello.skrecharge.business.common.permission;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

/**
 * 用户配置信息相关工具类
 *
 */
public class UserConfigUtils {

    /**
     * 返回是否是第一次启动 app，仅作为一个标识，具体业务逻辑需要其他地方进行处理
     */
    public static boolean isFirstActive(Context context) {
        SPHandle spHandle = SPHandle.getInstance(context, "sp_hello_bike_app");
        // Uses the same key string as CacheConfig.FIRST_ACTIVE_KEY. An absent value reads as true,
        // so a fresh install counts as a first launch.
        return spHandle.getBoolean("APP_FIRST_ACTIVE", true);
    }

    /**
     * 标记 app 已经启动过
     */
    public static void markFirstActiveDone(Context context) {
        SPHandle spHandle = SPHandle.getInstance(context, "sp_hello_bike_app");
        spHandle.putBoolean("APP_FIRST_ACTIVE", false);
    }
}
