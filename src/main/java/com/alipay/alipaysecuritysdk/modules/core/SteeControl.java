/*
 * Decides whether a SteeFeature may run, based on the stee_control_config global switch. A feature
 * is enabled only when that switch's open field is nonzero and its disable_list does not contain
 * the feature's number.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

/**
 * 安全容器管控，用禁用列表来控制服务
 */
public final class SteeControl {

  /**
   * stee服务
   */
  public static enum SteeFeature {
    STEE_INIT(1),
    STEE_GET_CRYPTO_COMM(2),
    STEE_AES_128(3),
    STEE_AES_192(4),
    STEE_AES_256(5),
    STEE_SM4(6),
    STEE_RC4(7),
    STEE_STATIC_ENCRYPT(8),
    STEE_UNCOPY(9),
    STEE_SFAE_ENCRYPT(10),
    STEE_AI_PROTECT(11),
    STEE_WB_CRYPTO(12),
    STEE_EXTRA_DATA(13),
    STEE_AI_DTX_PROTECT(14),
    STEE_AI_DTX_PROTECT_API(15),

    STEE_TTM_INIT(20),
    STEE_TTM_TRUST_SIGN(21),
    STEE_TTM_DYNAMIC_CRYPTO(22),
    STEE_TTM_SAFE_OTP(23),
    STEE_TTM_EVELOPE_CRYPTO(24),

    STEE_VM_OTP(25);

    private int value;

    SteeFeature(int feature) {
      value = feature;
    }
  }

  /**
   * Any failure, such as unparsable config or a missing disable_list, returns false, so features
   * default to disabled. Example: open 1 with disable_list [3,7] disables STEE_AES_128 and
   * STEE_RC4 and enables STEE_SM4.
   */
  public static boolean isFeatureEnabled(SteeFeature f) {
    int isOpen = 0;
    try {
      // 1. 判断业务开关
      isOpen = GlobalConfig.getGlobalSwitch("stee_control_config", "open", Integer.valueOf(0)).intValue();

      if (isOpen == 0) return false;

      // 2. 判断禁用列表
      JSONObject json = JSONObject.parseObject(GlobalConfig.getGlobalSwitch("stee_control_config"));
      JSONArray jArray = json.getJSONArray("disable_list");
      // The boxed numeric value is looked up, not the name, so the list must hold numbers such as
      // 3 rather than "STEE_AES_128".
      return !jArray.contains(f.value);
    } catch (Throwable e) {
    }
    return false;
  }
}
