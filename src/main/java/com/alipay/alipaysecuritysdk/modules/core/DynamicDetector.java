/*
 * Runs detection commands that arrive as JSON. Each command is parsed into a model and passed to
 * the native event framework, and any data that comes back is signed and sent to the server by
 * RPC. A non-empty server reply is treated as the next command and fed back into the same
 * asynchronous path, so commands chain until a step yields nothing or fails. Work runs on the
 * shared task executor after fixed delays. Bit switches in global config can disable command types
 * or enable detection at startup. The class is a lazily created singleton that registers itself on
 * the module context when it is first built.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.model.DynamicModel;
import com.alipay.alipaysecuritysdk.common.model.DynamicProcessListener;

import java.util.HashMap;
import java.util.Map;

public class DynamicDetector implements DynamicChecker {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile DynamicDetector instance;

    private DynamicDetector() {
    }

    /**
     * Wraps caller data in a new model and reports it directly, without any native check.
     * String.valueOf turns a null cmd or num into the text "null". Any failure is printed and
     * yields null.
     */
    private static String runDynamic(Context context, String appName, String dynamicData, String dynamicTrace, String dynamicNum, String dynamicCmd) {
        try {
            DynamicModel dynamicModel = new DynamicModel();
            dynamicModel.dynamicCmd = String.valueOf(dynamicCmd);
            dynamicModel.dynamicNum = String.valueOf(dynamicNum);
            dynamicModel.dynamicTrace = dynamicTrace;
            return reportDynamicData(context, appName, dynamicModel, dynamicData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follow-up dispatch with no listener, used to chain server replies into further commands.
     */
    private void dispatch(Context context, String appName, String dynamicJson) {
        dispatchAsync(context, appName, dynamicJson, null);
    }

    private void dispatchAsync(final Context context, final String appName, final String dynamicJson, final DynamicProcessListener dynamicProcessListener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Waits about 3000 ms in 50 ms steps before handling the command. An interrupt
                    // lands in the catch below and is reported to the listener as an exception.
                    int i = 3000;
                    while (i > 0) {
                        Thread.sleep(50L);
                        i -= 50;
                    }
                    new StringBuilder("dynamicJson: ").append(dynamicJson);
                    if (StringUtils2.isEmpty(dynamicJson)) {
                        if (dynamicProcessListener != null) {
                            dynamicProcessListener.onResult(false, "config is null process end");
                            return;
                        }
                        return;
                    }
                    DynamicModel dynamicModel = JSON.parseObject(dynamicJson, DynamicModel.class);
                    // getOs must not be null; a null os throws here and ends in the catch branch,
                    // which reports "exception happened".
                    if (!"android".equals(dynamicModel.getOs().toLowerCase())) {
                        if (dynamicProcessListener != null) {
                            dynamicProcessListener.onResult(false, "os is not current system");
                            return;
                        }
                        return;
                    }
                    new StringBuilder("dynamicModel: ").append(JSON.toJSONString(dynamicModel));
                    int cmd = dynamicModel.getCmd();
                    String result = null;
                    // Command number n is checked against switch bit 1 << n; for example, cmd 3 is
                    // disabled when the switch has bit 8 set. When the command is disabled, result
                    // stays null and the listener receives false.
                    if (!DynamicDetector.isDynamicSwitchClosed(1 << cmd)) {
                        DynamicDetector dynamicDetector = DynamicDetector.this;
                        Context callerContext = context;
                        String callerAppName = appName;
                        String checkOnline = DynamicDetector.checkOnline(dynamicModel);
                        if (checkOnline != null) {
                            // A non-null server reply to the report becomes a new command,
                            // dispatched again without a listener.
                            String reportDynamicData = DynamicDetector.reportDynamicData(callerContext, callerAppName, dynamicModel, checkOnline);
                            if (reportDynamicData != null) {
                                dynamicDetector.dispatch(callerContext, callerAppName, reportDynamicData);
                            }
                        }
                        result = checkOnline;
                    }
                    if (dynamicProcessListener != null) {
                        // Success here means only that the native check produced non-empty data;
                        // it does not depend on whether the report or the follow-up succeeded.
                        dynamicProcessListener.onResult(result != null && !result.isEmpty(), result);
                    }
                } catch (Exception e) {
                    SdkLogger.warn("SEC_SDK-dynamic", e);
                    if (dynamicProcessListener != null) {
                        dynamicProcessListener.onResult(false, "exception happened");
                    }
                }
            }
        });
    }

    // Each bit of the switch disables one command type.
    static boolean isDynamicSwitchClosed(int flag) {
        String globalSwitch = GlobalConfig.getGlobalSwitch("TDynamicDetectSwitch");
        int switchValue = StringUtils2.parseInt(globalSwitch, 0);
        // Closed only when the switch is non-zero and contains every bit of flag. A missing or
        // unparsable value parses to 0, which leaves every command open. For example, switch 12
        // with flag 4 is closed.
        boolean closed = switchValue != 0 && (switchValue & flag) == flag;
        new StringBuilder("check switch close:").append(closed).append(", flag:").append(flag).append(", switch:")
                .append(globalSwitch).append(", switch(int):").append(switchValue);
        return closed;
    }

    /**
     * Double-checked locking: only the first creation registers the instance on the module context
     * and starts the task starter.
     */
    public static DynamicDetector getInstance() {
        if (instance == null) {
            synchronized (DynamicDetector.class) {
                if (instance == null) {
                    instance = new DynamicDetector();
                    ModuleContext.get().dynamicChecker = instance;
                    TaskStarter.get().start();
                }
            }
        }
        return instance;
    }

    /**
     * Waits the model's interval in 50 ms steps (no wait for zero or a negative value), then sends
     * the data in a signed device RPC together with the model's trace and number. Returns the
     * server's result data as JSON, or null for empty input, no response or no result data.
     */
    private static String reportDynamicData(Context context, String appName, DynamicModel dynamicModel, String dynamicData) throws Exception {
        if (StringUtils2.isEmpty(dynamicData)) {
            return null;
        }
        int dynamicSwitch = dynamicModel.getSwitch();
        int interval = dynamicModel.getInterval();
        new StringBuilder("dynamicSwi:").append(dynamicSwitch).append(",interval:").append(interval);
        int i = interval;
        while (i > 0) {
            Thread.sleep(50L);
            i -= 50;
        }
        dynamicModel.dynamicData = dynamicData;
        StringBuilder sb = new StringBuilder("dynamicData: ");
        // Keeps at most the first 1000 characters in the debug text, so long payloads stay short
        // there.
        sb.append(dynamicData.length() > 1000 ? dynamicData.substring(0, 1000) : dynamicData);
        HashMap params = new HashMap();
        params.put("appName", appName);
        params.put("dynamicTrace", dynamicModel.dynamicTrace);
        params.put("dynamicNum", dynamicModel.dynamicNum);
        params.put("dynamicData", dynamicData);
        DeviceRpcRequest deviceRpcRequest = new DeviceRpcRequest();
        deviceRpcRequest.setOs("android");
        // The token is looked up by the app name passed in; processDynamicData passes an empty
        // name.
        deviceRpcRequest.setToken(ModuleContext.get().tokenManager.getLocalToken((String) params.get("appName")));
        HashMap bizMap = new HashMap(2);
        bizMap.put("dynamicTrace", params.get("dynamicTrace"));
        bizMap.put("dynamicNum", params.get("dynamicNum"));
        deviceRpcRequest.setBizMap(bizMap);
        HashMap dataMap = new HashMap();
        dataMap.put("dynamicData", params.get("dynamicData"));
        deviceRpcRequest.setDataMap(dataMap);
        // Signing comes after the biz and data maps are set, so it runs over the final request.
        RpcClient.sign(deviceRpcRequest);
        DeviceRpcResponse response = RpcClient.send(context, appName, deviceRpcRequest);
        if (response == null) {
            return null;
        }
        // The label manager receives the response's result JSON before the null check on result
        // data below.
        ModuleContext.get().labelManager.updateColorLabel("dynamic", response.getResultDataToJson());
        if (response == null || response.getResultData() == null) {
            return null;
        }
        return response.getResultDataToJson();
    }

    /**
     * Runs the model through a native local-check event and collects "ret" as dynamicData and
     * "ext" as dynamicConfig. Returns null when the model is not marked for checking or serializes
     * to empty. Otherwise it returns a map, possibly empty, even when the native call fails.
     * Elapsed time and an error code are reported as a "Local" event.
     */
    static Map<String, String> checkLocal(DynamicModel dynamicModel) {
        if (!dynamicModel.isDynamicCheck()) {
            return null;
        }
        String modelJson = JSON.toJSONString(dynamicModel);
        if (StringUtils2.isEmpty(modelJson)) {
            return null;
        }
        Map<String, String> resultMap = new HashMap<>();
        try {
            double startTime = System.currentTimeMillis();
            // Stays -1 when the native call returns null, or when it succeeds with an empty
            // payload.
            int error = -1;
            ScpEventResult eventResult = ScpFramework.sendEvent("3ffc6479504fce3c", modelJson, -1);
            double endTime = System.currentTimeMillis();
            if (eventResult != null) {
                if (eventResult.errorCode != 0) {
                    error = eventResult.errorCode;
                } else if (!StringUtils2.isEmpty(eventResult.payload)) {
                    // A payload that is valid JSON but not an object throws on this cast and goes
                    // to the catch, which reports a native error.
                    JSONObject jsonObject = (JSONObject) JSON.parse(eventResult.payload);
                    if (jsonObject != null) {
                        String ret = jsonObject.getString("ret");
                        if (ret != null) {
                            resultMap.put("dynamicData", ret);
                        }
                        String ext = jsonObject.getString("ext");
                        if (ext != null) {
                            resultMap.put("dynamicConfig", ext);
                        }
                        // For example, with non-empty ret and ext the reported error is err; with
                        // either one empty and err 0 it becomes -2; a non-zero err is always kept.
                        int err = jsonObject.getIntValue("err");
                        // -2 marks a successful call that returned no data
                        error = (!StringUtils2.isEmpty(ret) && !StringUtils2.isEmpty(ext)) || err != 0 ? err : -2;
                    }
                }
            }
            String cmd = StringUtils2.nullToEmpty(dynamicModel.dynamicCmd);
            String trace = StringUtils2.nullToEmpty(dynamicModel.dynamicTrace);
            // Milliseconds held as doubles, so the text looks like "12.0".
            String cost = String.valueOf(endTime - startTime);
            String errorText = String.valueOf(error);
            HashMap extras = new HashMap();
            extras.put("cost", cost);
            extras.put("error", errorText);
            new StringBuilder("dynamicCheckLocal: ").append(cmd).append(" ").append(trace).append(" ").append(cost)
                    .append(" ").append(errorText);
            EventReporter.report("Local", cmd, trace, extras);
        } catch (Exception e) {
            SdkLogger.warn("SEC_SDK-dynamic", e);
            EventReporter.reportError(EventType.UC_DYNAMIC_ERROR, "native", e.getMessage());
        }
        return resultMap;
    }

    /**
     * Same native flow as checkLocal through a different event id, but it returns only the "ret"
     * string and reports an "Online" event. It returns null when the model is not marked for
     * checking, the native result is missing or fails, or the payload lacks "ret".
     */
    private static String checkOnline(DynamicModel dynamicModel) {
        String result = null;
        if (!dynamicModel.isDynamicCheck()) {
            return null;
        }
        String modelJson = JSON.toJSONString(dynamicModel);
        if (StringUtils2.isEmpty(modelJson)) {
            return null;
        }
        try {
            double startTime = System.currentTimeMillis();
            int error = -1;
            ScpEventResult eventResult = ScpFramework.sendEvent("dc126087feb91952", modelJson, -1);
            double endTime = System.currentTimeMillis();
            if (eventResult != null) {
                if (eventResult.errorCode != 0) {
                    error = eventResult.errorCode;
                } else if (!StringUtils2.isEmpty(eventResult.payload)) {
                    JSONObject jsonObject = (JSONObject) JSON.parse(eventResult.payload);
                    if (jsonObject != null) {
                        result = jsonObject.getString("ret");
                        // A missing "err" reads as 0, so a payload with only an empty ret is
                        // reported as -2.
                        error = jsonObject.getIntValue("err");
                        // -2 marks a successful call that returned no data
                        if (StringUtils2.isEmpty(result) && error == 0) {
                            error = -2;
                        }
                    }
                }
            }
            String cmd = StringUtils2.nullToEmpty(dynamicModel.dynamicCmd);
            String trace = StringUtils2.nullToEmpty(dynamicModel.dynamicTrace);
            String cost = String.valueOf(endTime - startTime);
            String errorText = String.valueOf(error);
            HashMap extras = new HashMap();
            extras.put("cost", cost);
            extras.put("error", errorText);
            new StringBuilder("dynamicCheck: ").append(cmd).append(" ").append(trace).append(" ").append(cost)
                    .append(" ").append(errorText);
            EventReporter.report("Online", cmd, trace, extras);
        } catch (Exception e) {
            SdkLogger.warn("SEC_SDK-dynamic", e);
            EventReporter.reportError(EventType.UC_DYNAMIC_ERROR, "native", e.getMessage());
        }
        return result;
    }

    @Override
    public final int processDynamicModel(Context context, DynamicModel dynamicModel) {
        if (context == null || dynamicModel == null) {
            return 1001;
        }
        try {
            if (!"android".equals(dynamicModel.getOs().toLowerCase())) {
                return 1002;
            }
            new StringBuilder("processDJY dynamicModel: ").append(JSON.toJSONString(dynamicModel));
            String onlineData = checkOnline(dynamicModel);
            if (onlineData == null) {
                return 1003;
            }
            // Command 10 also notifies the registered detection callback before the data is
            // reported.
            if (dynamicModel.getCmd() == 10) {
                DetectionCallback detectionCallback = ModuleContext.get().detectionCallback;
                if (detectionCallback != null) {
                    detectionCallback.onDetection();
                }
            }
            String reportResult;
            try {
                reportResult = reportDynamicData(context, dynamicModel.getAppName(), dynamicModel, onlineData);
            } catch (Exception e) {
                SdkLogger.error("SEC_SDK-dynamic", e);
                return 1004;
            }
            if (reportResult != null) {
                dispatch(context, dynamicModel.getAppName(), reportResult);
            }
            return 0;
        } catch (Exception e) {
            SdkLogger.error("SEC_SDK-dynamic", e);
            return 1005;
        }
    }

    @Override
    public final String processDynamicData(Context context, String dynamicData, String dynamicTrace, String dynamicNum, String dynamicCmd) {
        // Passes an empty app name, so the token lookup in reportDynamicData uses "".
        return runDynamic(context, "", dynamicData, dynamicTrace, dynamicNum, dynamicCmd);
    }

    @Override
    public final void startDetection() {
        String globalSwitch = GlobalConfig.getGlobalSwitch("TDynamicDetectSwitchV3");
        int switchValue = StringUtils2.parseInt(globalSwitch, 0);
        // Uses a different key than isDynamicSwitchClosed, and here a set bit enables instead of
        // disabling. For example, value 5 has bit 4 set, so detection starts.
        boolean enabled = switchValue != 0 && (switchValue & 4) == 4;
        new StringBuilder("check switch open:").append(enabled).append(", flag:4, switch:").append(globalSwitch)
                .append(", switch(int):").append(switchValue);
        if (enabled) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // After 3 s the startup command is fetched; an empty command ends the task
                        // quietly.
                        Thread.sleep(3000L);
                        String command = ((CDynamicCommand) ServiceLocator.getService("cssid://CSD")).getCommand("djy-st");
                        new StringBuilder("startDetection command: ").append(command);
                        if (StringUtils2.isEmpty(command)) {
                            return;
                        }
                        // Goes through processCommand, which adds its own 3 s wait and then the 3
                        // s wait in dispatchAsync. The command is therefore handled about 9 s
                        // after the switch check.
                        DynamicDetector.this.processCommand(ModuleContext.get().appName, command);
                    } catch (Exception e) {
                        SdkLogger.warn("SEC_SDK-dynamic", e);
                    }
                }
            });
        }
    }

    @Override
    public final void processCommand(String appName, String dynamicJson) {
        processCommandAsync(appName, dynamicJson, null);
    }

    /**
     * Waits 3 s, then hands off to dispatchAsync, which queues another task with its own 3 s wait.
     * A command is handled about 6 s after this call.
     */
    public final void processCommandAsync(final String appName, final String dynamicJson, final DynamicProcessListener dynamicProcessListener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    int i = 3000;
                    while (i > 0) {
                        Thread.sleep(50L);
                        i -= 50;
                    }
                    DynamicDetector.this.dispatchAsync(ModuleContext.get().context, appName, dynamicJson, dynamicProcessListener);
                } catch (Throwable t) {
                    SdkLogger.warn("SEC_SDK-apdid", t);
                }
            }
        });
    }
}
