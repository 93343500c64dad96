/*
 * Runs a native integrity check of the installed app package once, on a background task, and
 * reports the decoded result as an event. A repack_switch value of "0" skips the check and reports
 * a fixed code instead. The two static flags stop concurrent calls from starting a second check,
 * and they stop all checks after one has succeeded.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.concurrent.atomic.AtomicBoolean;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.scan.bridge.ScanJNIBridge;

public final class ApkVerifier {

    /**
     * Set only after a check finishes without throwing; after that, every call returns at once.
     */
    private static boolean verified;

    /**
     * Claimed by compare-and-set so that only one check runs at a time. It is released only on
     * failure, so a later call can retry.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    public ApkVerifier() {
    }

    public static void verifyApk() {
        if ("0".equals(GlobalConfig.getGlobalSwitch("repack_switch"))) {
            EventReporter.report(EventType.UC_RDS_APK_VERIFY, "-10001", "1", "1-1");
        } else if (verified || !running.compareAndSet(false, true)) {
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        long verifyResult = ScanJNIBridge.doApkVerifyWork(ModuleContext.get().context);
                        // High word carries the major code, low word the minor code;
                        // bits 21-30 of each word carry a line number.
                        int high = (int) (verifyResult >> 32);
                        // 2097151 is 2^21 - 1, so this keeps the low 21 bits. For example, a high
                        // word of 0x00600005 gives major code 5 and line number 3.
                        int majorErrCode = high & 2097151;
                        int low = (int) verifyResult;
                        int minorErrCode = low & 2097151;
                        int minorLineNum = (low >> 21) & 1023;
                        new StringBuilder("repack result majorErrCode:").append(majorErrCode).append(" minorErrCode:")
                                .append(minorErrCode).append(" minorLineNum:").append(minorLineNum);
                        EventReporter.report(EventType.UC_RDS_APK_VERIFY, String.valueOf(majorErrCode), String.valueOf(minorErrCode), ((high >> 21) & 1023) + "-" + minorLineNum);
                        ApkVerifier.verified = true;
                    } catch (Throwable t) {
                        running.set(false);
                        SdkLogger.warn("SEC_SDK-repack", t);
                        EventReporter.report(EventType.UC_RDS_APK_VERIFY, "-10002", "0", "0-0");
                    }
                }
            });
        }
    }
}
