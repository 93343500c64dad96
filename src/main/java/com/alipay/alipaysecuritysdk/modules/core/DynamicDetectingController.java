/*
 * Takes batches of detection commands as a JSON array and splits them into local commands (cmd 11)
 * and cloud commands. Local commands run on the caller's thread through the native scp bridge.
 * Cloud commands pass a per-trace expiry check, are queued, and run on TaskExecutor threads
 * through the registered DynamicChecker. A queue capped at 99 and a slot counter capped by
 * concurrencyLimit throttle cloud work; each worker frees its slot and calls dispatchDetect again
 * so the queue drains. Trace times in expireMap are loaded from shared preferences at construction
 * and saved after each successful check, while local commands are de-duplicated per trace and
 * operation type in memory only.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.model.DynamicModel;
import com.alipay.blueshield.TrustedTerminalManager;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DynamicDetectingController implements DetectionCallback {

  /** 单例 */
  private static volatile DynamicDetectingController instance = null;

  /** 并发 */
  private static volatile int concurrencyLimit = 3;

  /** 过期持有 */
  private volatile ConcurrentMap<String, Long> expireMap = null;

  /** 待处理的指令(云 & 本地) */
  private volatile ConcurrentLinkedQueue<DynamicModel> pendingQueue = null;

  /** 已执行的trace */
  private volatile ConcurrentMap<String, Boolean> executedTraces = null;

  /** 当前运行数 */
  private volatile AtomicInteger runningCount = new AtomicInteger(0);

  /** 是否启动 */
  private volatile AtomicBoolean started = new AtomicBoolean(false);

  /** 构造函数 */
  private DynamicDetectingController() {

    // 待处理队列
    pendingQueue = new ConcurrentLinkedQueue<DynamicModel>();

    // 过期Map
    expireMap = new ConcurrentHashMap<String, Long>();

    // 执行过的trace
    executedTraces = new ConcurrentHashMap<String, Boolean>();

    // Any failure here, such as a non-String key in the saved map, is swallowed and leaves
    // concurrencyLimit at 3. The three collections created above stay usable either way.
    try {

      // 获取content
      Context context = ModuleContext.getInstance().context;

      // 加载持久
      if (context != null) {
        // Reads back the map stored under the same preferences name that dispatchDetect writes
        // trace times to, so expiry windows survive a restart.
        Map<?, ?> preMap =
            PrefUtil.getMap(context, "apSecurity_dynamicDetectingController_expire");
        if (preMap != null) {
          for (Map.Entry<?, ?> entry : preMap.entrySet()) {
            String key = (String) entry.getKey();
            // Values must be Long; a wrong type throws and stops loading at that entry, but
            // entries already copied stay in expireMap.
            Long val = (Long) entry.getValue();
            expireMap.put(key, val);
          }
        }
      }

      // 读取配置
      JSONObject configJson =
          GlobalConfig.getGlobalSwitchJson(
              "edge_djy_dynamic_detecting_controller_switch",
              "{\"open\":\"1\",\"defaultExpire\":\"60\",\"concurrencyNum\":\"3\"}");

      // 容错
      if (configJson == null || configJson.isEmpty()) {
        return;
      }

      // 容错
      if (!configJson.containsKey("concurrencyNum")) {
        return;
      }

      // 获取最大并发数
      int concurrencyNum = configJson.getIntValue("concurrencyNum");

      // 容错
      if (concurrencyNum <= 0) {
        // A null or empty config, a missing concurrencyNum or a value of 0 or less all keep the
        // default limit of 3.
        return;
      }

      // Reached only with a positive count; the default JSON gives the string "3", which
      // getIntValue turns into 3. The field is static, so this value holds process-wide.
      concurrencyLimit = concurrencyNum;

    } catch (Throwable e) {
      // 未初始化
    }
  }

  /**
   * 获取实例
   *
   * @return 此实例
   */
  public static DynamicDetectingController getInstance() {
    // Creating the instance also publishes it to ModuleContext.detectingController, inside the
    // same lock, so both happen once together.
    if (instance == null) {
      synchronized (DynamicDetectingController.class) {
        if (instance == null) {
          instance = new DynamicDetectingController();
          // 注册到模块上下文
          ModuleContext.getInstance().detectingController = instance;
        }
      }
    }
    return instance;
  }

  /**
   * 队列里拿一个数据(有可能是空)
   *
   * @return 拿出一个
   */
  private DynamicModel dequeue() {

    // 检查是否是空的
    if (pendingQueue.isEmpty()) {
      // The unlocked emptiness test is only a shortcut; if another thread empties the queue first,
      // remove() throws inside the lock and this returns null.
      return null;
    } else {
      // 加锁队列
      synchronized ("apSecurity_dynamicDetectingController_expire") {

        // 容错
        try {

          // 取出一个
          return pendingQueue.remove();

        } catch (Throwable e) {
        }

        // 返回空
        return null;
      }
    }
  }

  /**
   * 增加一个
   *
   * @param dynamicModel 检测模型
   * @return 是否插入成功
   */
  private boolean enqueue(DynamicModel dynamicModel) {

    // 队列已满
    if (pendingQueue.size() >= 99) {
      // Fast rejection without locking; the size is checked again under the lock so that
      // concurrent adders cannot push the queue past 99 entries.
      return false;
    }

    // 加锁队列
    synchronized ("apSecurity_dynamicDetectingController_expire") {
      // 插入
      if (pendingQueue.size() < 99 && pendingQueue.add(dynamicModel)) {
        return true;
      }
      return false;
    }
  }

  /**
   * 是否能够执行权限判定
   *
   * @param json 配置
   * @param type 类型
   * @return 是否能执行
   */
  private static boolean isAllowed(JSONObject json, String type) {
    // 开
    boolean isOpen = true;
    // 黑名单
    boolean isInBlackList = false;
    // 进一步判定(容错)
    try {
      // getIntValue gives 0 for a missing open key, so such a config counts as closed. If reading
      // throws, isOpen stays true. Example: open "1", blackList ["x"] and type "x" give false.
      int open = json.getIntValue("open");
      isOpen = open == 1;
      if (json.containsKey("blackList")) {
        JSONArray blackList = json.getJSONArray("blackList");
        // 判定黑名单内
        if (blackList != null && blackList.contains(type)) {
          isInBlackList = true;
        }
      }
    } catch (Throwable e) {
      // 忽略
    }

    // 最终检测
    return isOpen && !isInBlackList;
  }

  /** {@inheritDoc} */
  @Override
  public final void start() {
    if (!started.get()) {
      started.set(true);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void handleCommands(final String appName, final String warpStrCommands, final String type) {

    // 性能合法性
    if (StringUtils2.isEmpty(warpStrCommands) || StringUtils2.isEmpty(type)) {
      // An empty command string or type ends the call silently, before any config read or report.
      return;
    }

    // 读取配置
    JSONObject configJson =
        GlobalConfig.getGlobalSwitchJson(
            "edge_djy_dynamic_detecting_controller_switch",
            "{\"open\":\"1\",\"defaultExpire\":\"60\",\"concurrencyNum\":\"3\"}");

    // 不可执行
    if (configJson == null || configJson.isEmpty() || !isAllowed(configJson, type)) {
      // A refused batch reports 3009 with placeholder "-" fields and runs nothing.
      EventReporter.report("-", type, "-", 3009, null);
      return;
    }

    // 初始值
    int code = 0;

    // 队列
    List<DynamicModel> localList = new ArrayList<DynamicModel>();
    // Declared final because the Runnable below captures it; it is completely filled before the
    // task is submitted.
    final List<DynamicModel> cloudList = new ArrayList<DynamicModel>();

    // 容错
    try {

      // 构造Json
      JSONArray jsonObjectList = JSON.parseArray(warpStrCommands);

      // 为空直接返回
      if (jsonObjectList == null || jsonObjectList.isEmpty()) {
        // An empty array is not an exception: 3002 is reported once below and nothing runs.
        code = 3002;
      } else {

        // 获取大小
        int commandsLen = jsonObjectList.size();

        // 处理每个json
        for (int i = 0; i < commandsLen; i++) {

          // 构造模型
          Object commandObj = jsonObjectList.get(i);

          // 原始指令
          JSONObject oneCommandJSON = (JSONObject) commandObj;

          // 构造一个指控模型
          DynamicModel dynamicModel = DynamicModel.jsonObject2DynamicModel(oneCommandJSON);

          // 判定非空
          if (dynamicModel == null) {
            // Elements the model parser rejects are reported with 3005 and skipped; the rest of
            // the batch continues.
            EventReporter.report("-", type, "-", 3005, null);
            continue;
          }

          // 设置应用名
          dynamicModel.setAppName(appName);

          // Local
          if (dynamicModel.getCmd() == 11) {

            // 插入到本地
            localList.add(dynamicModel);
          } else {

            // 获取traceId
            String traceId = dynamicModel.getTrace();

            // Check
            if (StringUtils2.isEmpty(traceId)) {
              // Cloud commands need a trace id because it keys expiry and persistence; local
              // commands are checked for it later in processModels.
              EventReporter.report(dynamicModel.getCmdString(), type, dynamicModel.getTrace(), 3006, null);
              continue;
            }

            // 获取当前时间
            long currentTime = System.currentTimeMillis();

            // Locked so that the expiry check and the put below act as one step; two batches with
            // the same trace cannot both pass.
            synchronized (expireMap) {
              // 容错cmd
              if (expireMap.containsKey(traceId)) {
                // 获取过期时间
                int expire = dynamicModel.getExpire();
                // 容错
                if (expire < 0) {
                  // A negative per-command expire falls back to the config's defaultExpire seconds
                  // (60 in the default JSON).
                  expire = configJson.getIntValue("defaultExpire");
                }
                // 未过期
                if (expireMap.get(traceId) + expire * 1000L >= currentTime) {
                  // Example: stored 100000 ms and expire 60 s skip the command with 3008 through
                  // 160000 ms. At 160001 ms it passes, and the stored time becomes now.
                  EventReporter.report(dynamicModel.getCmdString(), type, dynamicModel.getTrace(), 3008, null);
                  continue;
                }
              }

              // 放入持久性Map
              expireMap.put(traceId, currentTime);
            }

            // 扔到云队列
            cloudList.add(dynamicModel);
          }
        }
      }
    } catch (Exception e) {
      SdkLogger.info("djy_dy", "dynamicDetectingController unKnow error: " + e);
      // Any exception, such as a non-object array element failing the JSONObject cast, stops the
      // loop here. Commands already placed in localList or cloudList still run below.
      code = 3001;
    }

    if (code != 0) {
      // One summary report per batch, with code 3001 or 3002; per-command codes were already
      // reported inside the loop.
      EventReporter.report("-", type, "dynamicCmdListAnalysisError", code, null);
    }

    // 容错
    if (cloudList.size() > 0) {
      // 云队列执行 按顺序扔到队列里
      TaskExecutor.getInstance()
          .execute(
              new Runnable() {
                @Override
                public void run() {
                  // Enqueues in batch order and starts one dispatcher per accepted model; a model
                  // refused by a full queue starts no dispatcher.
                  for (DynamicModel cloudModel : cloudList) {
                    if (enqueue(cloudModel)) {
                      dispatchDetect(type);
                    }
                  }
                }
              });
    }

    // 本地队列执行
    processModels(localList, type);
  }

  /**
   * 异步检查入口
   *
   * @param type 检测类型
   */
  private void dispatchDetect(final String type) {
    // 同步获取一个能不能执行
    boolean canExecute = tryAcquireSlot();
    // Without a free slot nothing is submitted; the queued model waits until a running worker
    // finishes and calls dispatchDetect again.
    if (canExecute) {
      // 异步扔线程池执行
      TaskExecutor.getInstance()
          .execute(
              new Runnable() {
                @Override
                public void run() {
                  // Anything thrown outside the inner handling, such as by the report or the next
                  // dispatchDetect, is logged and reported as 3010.
                  try {
                    String traceId = "-";
                    String cmdStr = "-";
                    DynamicModel dynamicModel;
                    int code = 0;

                    // 容错
                    try {
                      // 取出一个模型
                      dynamicModel = dequeue();

                      // 判定空
                      if (dynamicModel == null) {
                        // 释放槽
                        releaseSlot();
                        // Another worker may already have drained the queue; the slot taken in
                        // dispatchDetect is returned before exiting so the count stays balanced.
                        return;
                      }

                      // 获取traceId
                      traceId = dynamicModel.getTrace();
                      // 获取命令
                      cmdStr = dynamicModel.getCmdString();

                      // 最后兜底
                      if (StringUtils2.isEmpty(traceId) || StringUtils2.isEmpty(cmdStr)) {
                        // A model with an empty trace or command string is reported as 2001
                        // without being checked.
                        code = 2001;
                      } else {
                        // 获取content
                        Context context = ModuleContext.getInstance().context;
                        // 执行power侧权限
                        DynamicChecker dynamicChecker = ModuleContext.getInstance().dynamicChecker;
                        // With no DynamicChecker registered, code stays 0, so the model counts as
                        // a success and its time is saved.
                        if (dynamicChecker != null) {
                          code = dynamicChecker.check(context, dynamicModel);
                        }
                        // 处理成功的case
                        if (code == 0) {
                          // 记录map
                          long currentTime = System.currentTimeMillis();
                          // 记录持久化
                          expireMap.put(traceId, currentTime);
                          // 本次存储
                          SharedPreferences.Editor editor =
                              context.getSharedPreferences("apSecurity_dynamicDetectingController_expire", 0).edit();
                          // Saved under the same preferences name the constructor reloads, so the
                          // trace keeps its expiry window after a restart. A null module context
                          // throws before this point, and the result becomes 2003.
                          editor.putLong(traceId, currentTime);
                          editor.apply();
                        }
                      }

                    } catch (Exception e) {
                      // 异常
                      SdkLogger.info("djy_dy", "dynamicDetectingController: " + e);
                      // Exceptions in dequeue, the check or persistence become 2003. The report
                      // and slot release below still run, and then dispatchDetect is called again
                      // to take the next queued model.
                      code = 2003;
                    }

                    // 上报
                    EventReporter.report(cmdStr, type, traceId, code, null);

                    // 释放槽
                    releaseSlot();

                    // 尝试递归执行
                    dispatchDetect(type);
                  } catch (Exception e) {
                    SdkLogger.warn("djy_dy", e);
                    EventReporter.report(
                        "-",
                        type,
                        "-",
                        3010,
                        null);
                  }
                }
              });
    }
  }

  /**
   * 是否能执行
   *
   * @return 是否可以获取执行槽
   */
  private boolean tryAcquireSlot() {
    // 当前超了
    if (runningCount.get() >= concurrencyLimit) {
      // Unlocked fast check. The re-check under the shared "THREAD_COUNT_LOCK" literal keeps the
      // count at or below concurrencyLimit. With a limit of 3 and 2 running, two racing callers
      // can both pass here, but only the first to lock gets the slot.
      return false;
    } else {
      synchronized ("THREAD_COUNT_LOCK") {
        if (runningCount.get() < concurrencyLimit) {
          runningCount.incrementAndGet();
          return true;
        }
      }
    }
    return false;
  }

  /** 释放一个槽 */
  private void releaseSlot() {
    // 加锁释放槽
    synchronized ("THREAD_COUNT_LOCK") {
      // Uses the same literal lock as tryAcquireSlot, so a release cannot interleave with its
      // check-then-increment.
      runningCount.decrementAndGet();
    }
  }

  /**
   * 处理本地队列
   *
   * @param localList 本地队列
   * @param type 类型
   */
  private void processModels(List<DynamicModel> localList, String type) {

    // 容错
    if (localList.size() <= 0) {
      // Local commands run on the caller's thread, one native call per operation type, with no
      // queue and no slot limit.
      return;
    }

    // 处理每一个
    for (DynamicModel dynamicModel : localList) {
      // 获取traceId
      String traceId = dynamicModel.getTrace();
      // 最后兜底
      if (StringUtils2.isEmpty(traceId)) {
        // A local command without a trace id is reported as 5001; the other commands in the list
        // still run.
        EventReporter.report(
            dynamicModel.getCmdString(), type, dynamicModel.getTrace(), 5001, null);
        continue;
      }

      // 一个包含多个case
      JSONArray operationTypes = dynamicModel.operationTypes;

      // 容错
      if (operationTypes == null || operationTypes.size() == 0) {
        // With no operation types, the command runs once for the batch type; for example trace
        // "t1" and type "pay" give the key "t1_pay".
        operationTypes = new JSONArray();
        operationTypes.add(type);
      }

      // 处理每个operationType
      for (int i = 0; i < operationTypes.size(); i++) {
        // 对每个operationType 上报唯一性
        String operationType = operationTypes.getString(i);
        // 检测是否为空
        if (TextUtils.isEmpty(operationType)) {
          // Blank entries are skipped without a report.
          continue;
        }
        // 唯一性
        String operationTraceId = traceId + "_" + operationType;
        // 判定执行过没有
        if (executedTraces.containsKey(operationTraceId)) {
          // In-memory de-duplication: a key such as "t1_pay" that succeeded earlier is reported
          // with 3008 and not run again while this instance lives.
          EventReporter.report(dynamicModel.getCmdString(), type, operationTraceId, 3008, null);
          continue;
        }

        // 容错
        dynamicModel.operationTypes = new JSONArray();
        // 记录operationType
        dynamicModel.operationTypes.add(operationType);

        // 获取content
        Context context = ModuleContext.getInstance().context;
        if (context != null) {
          String scpMsg = null;
          String datatype = null;
          int code = 0;
          try {
            // 获取实例 (如果存在)
            TrustedTerminalManager ttmEntry =
                TrustedTerminalManager.getInstance(context, TrustedTerminalManager.getInitedAuthoCode());
            // The params are the model rewritten just above to hold only this one operation type.
            // If getInstance returns null, datatype stays null and the outcome is 5002 with
            // scpError "0".
            if (ttmEntry != null) {
              // 入参
              String params = JSON.toJSONString(dynamicModel);
              // 执行指令
              datatype = (String) EdgeNativeBridge.scpInvokeEvent(-154031326, params);
            }
          } catch (EdgeException e) {
            // A native error code is kept for the scpError field; any other failure uses 3010.
            code = e.getErrorCode();
          } catch (Throwable e) {
            code = 3010;
            SdkLogger.info("djy_dy", "djy scpInvoke" + e);
          }
          // 根据返回msg 判定结果
          if (StringUtils2.isEmpty(datatype) || !"0".equals(datatype)) {
            Map<String, String> datas = new HashMap<String, String>();
            scpMsg = String.valueOf(code);
            datas.put("scpError", scpMsg);
            EventReporter.report(
                dynamicModel.getCmdString(), type, operationTraceId, 5002, datas);
            continue;
          } else {
            // A key is marked executed only on success, so a failed operation can run again in a
            // later batch.
            executedTraces.put(operationTraceId, true);
            EventReporter.report(
                dynamicModel.getCmdString(), type, operationTraceId, 0, null);
          }
          continue;
        }
        // Reached only when the module context is null: reported as 3011 and not marked executed.
        EventReporter.report(dynamicModel.getCmdString(), type, operationTraceId, 3011, null);
      }
    }
  }
}
