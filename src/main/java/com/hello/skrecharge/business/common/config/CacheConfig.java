/*
 * Collects the string keys used for cached preferences: first launch and first PIN-code check
 * flags, privacy consent, risk control data with its session id and time, push vendor and channel,
 * splash launch, the park award activity and a function test flag.
 */
package com.hello.skrecharge.business.common.config;

/**
 * 缓存 key
 *
 */
public class CacheConfig {

    // app 是否是第一次启动（启动后存储为 false）
    public static final String FIRST_ACTIVE_KEY = "APP_FIRST_ACTIVE";

    // 第一次打开 app 时校验 pin code 的标记
    public static final String FIRST_OPEN_CHECK_PIN_CODE_KEY = "APP_FIRST_OPEN_CHECK_PIN_CODE";

    // 是否用户已经同意相关隐私条款
    public static final String IS_USER_AGREE_PRIVACY = "sp_is_user_agree_privacy";

    /**
     * 风控缓存信息
     */
    public static final String RISK_CONTROL = "sp_risk_control";

    public static final String SP_SPLASH_LAUNCH = "sp_splash_launch";

    /**
     * The session id and its time are cached under two separate keys and must be read as a pair.
     */
    public static final String RISK_CONTROL_SID_KEY = "key_sp_risk_control_sid";
    public static final String RISK_CONTROL_SID_TIME_KEY = "key_sp_risk_control_sid_time";

    /**
     * 推送缓存信息
     */
    public static final String PUSH_FIRM_KEY = "key_sp_push_firm";
    public static final String PUSH_CHANNEL_KEY = "key_sp_push_channel";

    public static final String SP_PARK_AWARD_ACTIVE = "sp_park_award_active";
    public static final String SP_FUNCTION_TEST = "sp_function_test";


}
