/*
 * Sets up the native framework behind ScpJNIBridge and sends events to it. initialize deletes or
 * trims database files named by config switches and builds a JSON properties object. It then
 * starts the native side, may fire an entry event, loads options and sends the configured start
 * events. sendEvent decodes the native byte result into an error code, a text payload and extra
 * bytes, and the device methods turn that payload into integer codes. Failures are reported as
 * events and logged rather than thrown.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;

import com.alipay.alipaysecuritysdk.common.config.ConfigManager;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.exception.ErrorCode;
import com.alipay.alipaysecuritysdk.scp.bridge.ScpJNIBridge;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class ScpFramework {
    /**
     * Returned when the native result is missing or its payload lacks "ret".
     */
    public static int ERROR_INVALID = -1;
    /**
     * Returned when decoding or parsing throws.
     */
    public static int ERROR_EXCEPTION = -2;
    /**
     * Cached entry switch value; -1 means it has not been read from config yet.
     */
    private static volatile int entrySwitch = -1;
    /**
     * Set only after a full initialization while the init-once switch is on.
     */
    private static AtomicBoolean frameworkInited = new AtomicBoolean(false);
    private static AtomicBoolean entrySent = new AtomicBoolean(false);

    /**
     * Returns 0 on success, when initialization is turned off, and when it has already run under
     * the init-once switch. It also returns 0 after a caught exception, once that has been
     * reported. Only a missing context, an empty work dir or a non-zero native result give an
     * ErrorCode value.
     */
    public static synchronized int initialize() {
        if (!GlobalConfig.getGlobalSwitchBoolean("edge_scp_framework_init", true)) {
            return 0;
        }
        boolean globalSwitchBoolean = GlobalConfig.getGlobalSwitchBoolean("edge_scp_framework_init_once", true);
        // With the init-once switch off, every call runs the whole initialization again.
        if (globalSwitchBoolean && frameworkInited.get()) {
            return 0;
        }
        String protocol = "cd3bc28964e3217f";
        try {
            Context context = ModuleContext.get().context;
            if (context == null) {
                return ErrorCode.build(405);
            }
            String workDir = PathUtil.getWorkDir();
            if (StringUtils2.isEmpty(workDir)) {
                return ErrorCode.build(306);
            }
            new StringBuilder("memory scp native start:").append(Debug.getNativeHeapAllocatedSize() / 1048576L)
                    .append(", ").append(Debug.getNativeHeapSize() / 1048576L);
            try {
                String globalSwitch = GlobalConfig.getGlobalSwitch("scp_db_clear_switch");
                // Runs only when the switch value differs from the one recorded in prefs, so each
                // distinct comma-separated list of file names is cleared once. The value is
                // recorded after the deletion attempts.
                if (StringUtils2.isNotEmpty(globalSwitch) && !StringUtils2.equalsValue(globalSwitch, PrefUtil.getString(context, "PREF_DB_CLEAR_DATA", "KEY_DB_CLEARED", ""))) {
                    String[] fileNames = globalSwitch.split(",");
                    if (fileNames != null) {
                        for (String fileName : fileNames) {
                            String filePath = workDir + File.separator + fileName;
                            if ((StringUtils2.isEmpty(filePath) ? false : new File(filePath).exists()) && new File(filePath).delete()) {
                            }
                        }
                        if (globalSwitch != null) {
                            try {
                                SharedPreferences.Editor edit = context.getSharedPreferences("PREF_DB_CLEAR_DATA", 0).edit();
                                if (edit != null) {
                                    edit.putString("KEY_DB_CLEARED", globalSwitch);
                                    edit.apply();
                                }
                            } catch (Exception e) {
                                SdkLogger.error("SEC_SDK-store", e);
                            }
                        }
                    }
                }
                String checkSwitch = GlobalConfig.getGlobalSwitch("scp_db_check_switch");
                // The default of 204800 KB puts the limit at 209715200 bytes. Listed files over
                // the limit are deleted and reported.
                int globalSwitchInt = GlobalConfig.getGlobalSwitchInt("edge_storage_max_limit", 204800);
                if (StringUtils2.isNotEmpty(checkSwitch)) {
                    new StringBuilder("prepare check db file : ").append(checkSwitch).append(" : ").append(globalSwitchInt);
                    String[] fileNames = checkSwitch.split(",");
                    if (fileNames != null && globalSwitchInt > 0) {
                        for (String fileName : fileNames) {
                            String filePath = workDir + File.separator + fileName;
                            long size = FileUtil.getSize(filePath);
                            // the limit is given in KB
                            if (size > globalSwitchInt * 1024) {
                                new File(filePath).delete();
                                new StringBuilder("db file size : ").append(size).append(" delete success");
                                HashMap hashMap = new HashMap();
                                hashMap.put("fileName", filePath);
                                hashMap.put("fileSize", String.valueOf(size));
                                EventReporter.report(EventType.UC_STORAGE_CHECK_MONITOR, hashMap);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                SdkLogger.error("SEC_SDK-scp", "delete db file failed", e);
            }
            ConfigManager.initConfigData(context);
            JSONObject properties = new JSONObject();
            properties.put("env", 0);
            properties.put("workDirAbsPath", workDir);
            properties.put("config", StringUtils2.nullToEmpty(ConfigProvider.getConfig()));
            properties.put("asyncInit", GlobalConfig.getGlobalSwitch("scp_async_init_switch"));
            if ("1".equals(GlobalConfig.getGlobalSwitch("edge_scp_framework_timer"))) {
                // The timer switch adds type 3, and the multi-worker switch selects a different
                // protocol id for the native start.
                properties.put("type", 3);
            }
            if ("1".equals(GlobalConfig.getGlobalSwitch("edge_scp_framework_multi_worker"))) {
                protocol = "3d10337bc6938740";
            }
            int scpInitialize = ScpJNIBridge.scpInitialize(context, protocol, properties.toString(), null);
            // A non-zero native result is reported and skips options and start events.
            // frameworkInited stays false, so a later call tries again.
            if (scpInitialize != 0) {
                String code = String.valueOf(scpInitialize);
                EventReporter.reportFailure("initialize", protocol, code);
                return ErrorCode.build(407);
            }
            StringBuilder sb = new StringBuilder("scp framework initialize with properties[");
            sb.append(properties.toString());
            sb.append("], result: ");
            sb.append(scpInitialize);
            try {
                // The entry switch is read from config once and then cached. Bit 1 sends the entry
                // event; for example, value 3 sends it and value 2 does not. entrySent is set even
                // when the bit is off, but an EdgeException skips that line.
                if (!entrySent.get() && entrySwitch < 0) {
                    entrySwitch = GlobalConfig.getGlobalSwitchInt("edge_scp_entry_switch", 0);
                }
                int switchValue = entrySwitch;
                if (switchValue > 0 && (switchValue & 1) > 0) {
                    EdgeNativeBridge.scpInvokeEvent(533853635);
                }
                entrySent.set(true);
            } catch (EdgeException e) {
                EventReporter.reportFailure("invokeEvent", "533853635", String.valueOf(e.getErrorCode()));
            }
            ScpOptions.getInstance().options.load();
            startScpModules();
            // Recorded only under init-once, matching the early return at the top.
            if (globalSwitchBoolean) {
                frameworkInited.set(true);
            }
        } catch (Throwable t) {
            EventReporter.reportFailure("initialize", protocol, t.getMessage());
            SdkLogger.fatal("SEC_SDK-scp", "scp framework initialize exception: " + t.getMessage());
        }
        new StringBuilder("memory scp native end:").append(Debug.getNativeHeapAllocatedSize() / 1048576L).append(", ")
                .append(Debug.getNativeHeapSize() / 1048576L);
        return 0;
    }

    /**
     * Returns the native error code when it is non-zero, and ERROR_INVALID for a missing result or
     * a missing "ret". When "ret" is non-zero it returns "err", otherwise 0; any parse failure
     * gives ERROR_EXCEPTION. For example, the payload {"ret":1,"err":7} returns 7.
     */
    public static int sendDeviceStatus(String data) {
        try {
            ScpEventResult eventResult = sendEvent("2be0eda17cce5eda", data, -1);
            if (eventResult == null) {
                return ERROR_INVALID;
            }
            if (eventResult.errorCode != 0) {
                EventReporter.reportFailure("sendEvent", "2be0eda17cce5eda", String.valueOf(eventResult.errorCode));
                SdkLogger.error("SEC_SDK-scp", "device update error: " + String.valueOf(eventResult.errorCode));
                return eventResult.errorCode;
            }
            JSONObject jsonObject = new JSONObject(eventResult.payload);
            if (!jsonObject.has("ret")) {
                SdkLogger.error("SEC_SDK-scp", "device update error, found no result in properties");
                return ERROR_INVALID;
            }
            int ret = jsonObject.getInt("ret");
            return ret != 0 ? jsonObject.getInt("err") : ret;
        } catch (Exception e) {
            EventReporter.reportFailure("sendEvent", "2be0eda17cce5eda", "device update exception: " + e.getMessage());
            SdkLogger.warn("SEC_SDK-scp", "device update exception", e);
            return ERROR_EXCEPTION;
        }
    }

    /**
     * Same decoding and return codes as sendDeviceStatus, for a different event id.
     */
    public static int sendDeviceUpdate(String data) {
        try {
            ScpEventResult eventResult = sendEvent("b6afb4e6eabe87db", data, -1);
            if (eventResult == null) {
                return ERROR_INVALID;
            }
            if (eventResult.errorCode != 0) {
                EventReporter.reportFailure("sendEvent", "b6afb4e6eabe87db", String.valueOf(eventResult.errorCode));
                SdkLogger.error("SEC_SDK-scp", "device update error: " + String.valueOf(eventResult.errorCode));
                return eventResult.errorCode;
            }
            JSONObject jsonObject = new JSONObject(eventResult.payload);
            if (!jsonObject.has("ret")) {
                SdkLogger.error("SEC_SDK-scp", "device update error, found no result in properties");
                return ERROR_INVALID;
            }
            int ret = jsonObject.getInt("ret");
            return ret != 0 ? jsonObject.getInt("err") : ret;
        } catch (Exception e) {
            EventReporter.reportFailure("sendEvent", "b6afb4e6eabe87db", "device update exception: " + e.getMessage());
            SdkLogger.warn("SEC_SDK-scp", "device update exception", e);
            return ERROR_EXCEPTION;
        }
    }

    // Native result layout: 4-byte error code, 4-byte payload length, payload, then extra bytes.
    public static ScpEventResult sendEvent(String protocol, String data, int flag) {
        // ByteBuffer reads big-endian by default. A null or shorter-than-4-byte result is reported
        // and gives null. The payload is decoded with the platform default charset only when the
        // error code is 0 and there are more than 8 bytes. For example, 20 bytes with length 10
        // give payload bytes 8 to 17 and 2 extra bytes.
        byte[] raw = ScpJNIBridge.scpSendEvent(protocol, data, null, flag);
        ScpEventResult scpEventResult = null;
        if (raw != null && 4 <= raw.length) {
            scpEventResult = new ScpEventResult();
            ByteBuffer header = ByteBuffer.wrap(raw, 0, 4);
            header.asIntBuffer();
            scpEventResult.errorCode = header.getInt();
            if (scpEventResult.errorCode == 0 && raw.length > 8) {
                ByteBuffer lengthBuffer = ByteBuffer.wrap(raw, 4, 4);
                lengthBuffer.asIntBuffer();
                int payloadLength = lengthBuffer.getInt();
                // A zero length, or one that runs past the array, leaves payload null.
                if (payloadLength > 0 && payloadLength + 8 <= raw.length) {
                    scpEventResult.payload = new String(raw, 8, payloadLength);
                }
                int extraOffset = payloadLength + 8;
                // Extra bytes exist only when the payload ends before the array does; otherwise
                // extra stays null.
                if (extraOffset < raw.length) {
                    int extraLength = (raw.length - payloadLength) - 8;
                    scpEventResult.extra = new byte[extraLength];
                    System.arraycopy(raw, extraOffset, scpEventResult.extra, 0, extraLength);
                }
            }
        } else {
            EventReporter.reportFailure("sendEvent", protocol, "invalid result");
            SdkLogger.error("SEC_SDK-scp", "send event protocol[" + protocol + "], invalid result");
        }
        return scpEventResult;
    }

    /**
     * Runs only when the loaded options mark this process as main. It sends each protocol in the
     * "start" map with its own flag and collects the result or error code per protocol. The whole
     * map is reported at the configured track rate. Without a start map it returns without
     * reporting.
     */
    private static void startScpModules() {
        ScpOptions.Options options = ScpOptions.getInstance().options;
        if (options.main) {
            Map<String, Integer> map = null;
            if (options.syncProtocols != null) {
                map = options.syncProtocols.get("start");
            }
            if (map == null) {
                return;
            }
            HashMap hashMap = new HashMap();
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                ScpEventResult eventResult = sendEvent(entry.getKey(), "", entry.getValue().intValue());
                if (eventResult == null) {
                    SdkLogger.error("SEC_SDK-scp", "scp framework start " + entry.getKey() + " error: invalid result");
                    hashMap.put(entry.getKey(), String.valueOf(ERROR_INVALID));
                } else if (eventResult.errorCode == 0) {
                    try {
                        // A payload that is not JSON or lacks "result" stores the exception
                        // message for that protocol instead.
                        JSONObject jsonObject = new JSONObject(eventResult.payload);
                        StringBuilder sb = new StringBuilder("scp framework start ");
                        sb.append(entry.getKey());
                        sb.append(" result: ");
                        sb.append(jsonObject.getInt("result"));
                        hashMap.put(entry.getKey(), String.valueOf(jsonObject.getInt("result")));
                    } catch (Exception e) {
                        hashMap.put(entry.getKey(), e.getMessage());
                    }
                } else {
                    SdkLogger.error("SEC_SDK-scp", "scp framework start " + entry.getKey() + " error: " + eventResult.errorCode);
                    hashMap.put(entry.getKey(), String.valueOf(eventResult.errorCode));
                }
            }
            EventReporter.report(options.trackRate, "start", "", "", hashMap);
        }
    }
}
