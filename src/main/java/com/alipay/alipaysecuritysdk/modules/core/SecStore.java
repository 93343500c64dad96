/*
 * Stores, reads and deletes key-value pairs in the native secure store through a static interface.
 * Each operation checks that its arguments are non-empty and prefixes the key with the business
 * name. It then calls SecStoreNativeBridge on the PathUtil store path and reports the operation
 * and result code through EventReporter. get also maps native error codes to public ones and
 * clears the value on error. Errors and exceptions from the native layer come back as -2 or null.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.os.Build;

import com.alipay.alipaysecuritysdk.common.model.SecStoreResult;
import com.alipay.alipaysecuritysdk.secstore.bridge.SecStoreNativeBridge;

import java.util.HashMap;
import java.util.Map;

public final class SecStore {
  private static Map<String, String> cache = new HashMap<String, String>();

  /**
   * 设置KV
   *
   * @param key key
   * @param value value
   * @param bizName 业务名
   * @return 原生返回码；参数错误返回-1，异常返回-2
   */
  public static int set(String key, String value, String bizName) {
    if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(value) || StringUtils2.isEmpty(bizName)) {
      SdkLogger.warn("SEC_SDK-store", "param err");
      return -1;
    }

    try {
      // Namespacing: bizName "pay" and key "token" are stored under "pay_token", so equal keys
      // from different businesses stay apart.
      int res =
          SecStoreNativeBridge.setKV(
              PathUtil.getStorePath(), bizName + "_" + key, value, 1);
      // The raw native code is reported and returned unchanged; only get remaps codes.
      EventReporter.report("set", bizName, String.valueOf(res));
      return res;
    } catch (Throwable e) {
      // Throwable is caught, so errors as well as exceptions from the native call end as -2.
      EventReporter.report("set", bizName, "-2");
      return -2;
    }
  }

  /**
   * 获取KV
   *
   * @param key key
   * @param bizName 业务名
   * @return 失败返回null；errCode非0时value置空
   */
  public static SecStoreResult get(String key, String bizName) {
    if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(bizName)) {
      SdkLogger.warn("SEC_SDK-store", "param err");
      return null;
    }

    try {
      SecStoreResult result =
          SecStoreNativeBridge.getKV(
              PathUtil.getStorePath(), bizName + "_" + key, 1);

      if (result != null) {
        // The report carries the native code, before any remapping below.
        EventReporter.report("get", bizName, result.errCode + "");

        // 将原生错误码映射为对外错误码
        if (result.errCode != 0) {
          // Mapping: -10005 becomes 10001, and -13001 or -13006 become 10002. -10016 becomes 10002
          // only on API 24 and above and otherwise stays -10016. Any other nonzero code becomes
          // 10003.
          if (-10005 == result.errCode) {
            result.errCode = 10001;
          }
          else if (-13001 == result.errCode || -13006 == result.errCode) {
            result.errCode = 10002;
          }
          else if (-10016 == result.errCode) {
            // API 24 及以上映射为10002
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              result.errCode = 10002;
            }
          }
          // 其他情况
          else {
            result.errCode = 10003;
          }

          // The value is cleared for every nonzero code, including an unmapped -10016 below API
          // 24.
          result.value = "";
        }

        return result;
      } else {
        // A null native result is reported as -2, the same as an exception, and returns null to
        // the caller.
        EventReporter.report("get", bizName, "-2");
        return null;
      }
    } catch (Throwable e) {
      EventReporter.report("get", bizName, "-2");
      return null;
    }
  }

  /**
   * 删除KV
   *
   * @param key key
   * @param bizName 业务名
   * @return 原生返回码；参数错误返回-1，异常返回-2
   */
  public static int delete(String key, String bizName) {
    if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(bizName)) {
      SdkLogger.warn("SEC_SDK-store", "param err");
      return -1;
    }

    try {
      // Uses the same bizName_key form as set and get, so it deletes exactly the entry they
      // address.
      int res =
          SecStoreNativeBridge.delKV(
              PathUtil.getStorePath(), bizName + "_" + key, 1);
      EventReporter.report("del", bizName, String.valueOf(res));
      return res;
    } catch (Throwable e) {
      EventReporter.report("del", bizName, "-2");
      return -2;
    }
  }
}
