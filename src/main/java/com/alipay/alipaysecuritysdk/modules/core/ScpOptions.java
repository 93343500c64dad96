/*
 * Holds one set of scp framework options, parsed on demand from the scp_framework_options_switch
 * global switch. The options are a main flag, a track rate, and per-protocol integer settings
 * under the "sync" key. Callers reach them through ScpOptions.getInstance().options and call
 * load() before reading the fields. Until a load succeeds the fields keep their defaults: false,
 * 0.0 and null.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScpOptions {
  public final class Options {
    private AtomicBoolean loaded = new AtomicBoolean(false);
    public boolean main = false;
    public double trackRate = 0.0;
    public Map<String, Map<String, Integer>> syncProtocols;

    /**
     * Synchronized so that concurrent callers parse at most once. The missing-config check comes
     * before the loaded check, so if the switch later becomes empty, calls return false even
     * though the fields are still filled.
     */
    public final synchronized boolean load() {
      String config = GlobalConfig.getGlobalSwitch("scp_framework_options_switch");
      if (StringUtils2.isEmpty(config)) {
        SdkLogger.warn("SEC_SDK-scp", "failed, not found: options config");
        return false;
      }
      if (loaded.get()) return true;
      try {
        JSONObject configJson = JSON.parseObject(config);
        if (configJson == null) {
          SdkLogger.warn("SEC_SDK-scp", "failed, parse options config error");
          return false;
        }
        // Any nonzero integer counts as on: "main":2 gives true, and a missing key gives 0, so
        // false.
        main = (configJson.getIntValue("main") != 0);
        trackRate = configJson.getDoubleValue("track_rate");
        JSONObject syncOptions = configJson.getJSONObject("sync");
        if (syncOptions != null) {
          // For example {"sync":{"p":{"a":1}}} yields syncProtocols {p={a=1}}; protocols for which
          // getJSONObject returns null are left out.
          syncProtocols = new HashMap<String, Map<String, Integer>>();
          for (String protocolName : syncOptions.keySet()) {
            JSONObject protocolConfigJson = syncOptions.getJSONObject(protocolName);
            if (protocolConfigJson != null) {
              Map<String, Integer> protocolConfigMap = new HashMap<String, Integer>();
              for (String key : protocolConfigJson.keySet()) {
                protocolConfigMap.put(key, protocolConfigJson.getIntValue(key));
              }
              syncProtocols.put(protocolName, protocolConfigMap);
            }
          }
        }
        // Set only after every field is assigned, so an exception while parsing leaves loaded
        // false and the next call parses again.
        loaded.set(true);
        new StringBuilder("parse options config success, main: ")
            .append(main)
            .append(", track rate: ")
            .append(trackRate)
            .append(", sync protocols: ")
            .append(JSON.toJSONString(syncProtocols));
        return true;
      } catch (Exception e) {
        SdkLogger.error("SEC_SDK-scp", "failed, parse options config exception: ", e);
        return false;
      }
    }
  }

  private ScpOptions() {}

  private static volatile ScpOptions _instance = null;

  /**
   * Synchronizing the whole method lets only one thread create the instance; its Options object is
   * created along with it.
   */
  public static synchronized ScpOptions getInstance() {
    if (_instance == null) _instance = new ScpOptions();
    return _instance;
  }

  public Options options = new Options();
}
