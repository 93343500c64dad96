/*
 * Takes pushed sync payloads and forwards any Android dynamic detection config in them to the
 * detection dispatcher. Payloads are dropped when the TDynamicSyncSwitch global switch has its
 * lowest bit set. For the four EDGE business types, the nested terminal_dynamic_config string is
 * parsed. Only when its os field equals "android" is it dispatched, with the payload's app_name or
 * an empty string. Parse and dispatch exceptions are logged, not thrown.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.api.service.SyncService;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

public class ConfigSyncListener implements SyncService.SyncListener {

  private static ConfigSyncListener instance;

  private ConfigSyncListener() {}

  /**
   * Lazily creates the single listener under a class lock, checking again inside the lock so that
   * concurrent first callers build only one instance.
   */
  public static ConfigSyncListener getInstance() {
    if (instance == null) {
      synchronized (ConfigSyncListener.class) {
        if (instance == null) {
          instance = new ConfigSyncListener();
        }
      }
    }
    return instance;
  }

  @Override
  public void handle(String biz, String data) {
    new StringBuilder("apdid sync biz:").append(biz).append(", len:").append(data.length()).append(", data:").append(data);
    String tDynamicSyncSwitch = GlobalConfig.getGlobalSwitch("TDynamicSyncSwitch");
    int syncSwitch = StringUtils2.toIntOrDefault(tDynamicSyncSwitch, 0);
    // 开关最低位为1时不处理同步数据
    boolean syncSwitchClose = syncSwitch != 0 && (syncSwitch & 1) == 1;
    // For example, a switch value of 3 (binary 11) has bit 0 set and returns here, while 2 or 0
    // lets the payload through.
    if (syncSwitchClose) {
      return;
    }

    try {
      if ("EDGE-SINGLE".equals(biz)
          || "EDGE-SINGLE-USER".equals(biz)
          || "EDGE-GLOBAL".equals(biz)
          || "EDGE-SYNC-DEGRADE-TO-CONFIG".equals(biz)) {
        JSONObject jsonObj = JSON.parseObject(data);
        // Payloads without terminal_dynamic_config are ignored; that value is itself a JSON
        // string, so it is parsed a second time below to read its os field.
        if (jsonObj.containsKey("terminal_dynamic_config")) {
          String strJson = jsonObj.getString("terminal_dynamic_config");
          String app = jsonObj.getString("app_name");
          JSONObject iosjson = JSON.parseObject(strJson);
          if ("android".equals(iosjson.getString("os"))) {

            DetectionDispatcher.getInstance()
                .dispatch(app == null ? "" : app, strJson, null);
          }
        }
      }
    } catch (Exception e) {
      SdkLogger.error("SEC_SDK-sync", e);
    }
  }
}
