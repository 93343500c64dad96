// Stand-in for the Aliyun (ZOLOZ) face-verification SDK's ZIMFacade. This host has no camera and no
// liveness engine, so verify never checks a face: it answers the callback at once with the SDK's
// system-error result, and the caller's failure path runs.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public class ZIMFacade {
    /** The SDK's code for an interrupted or unavailable verification. */
    public static final int CODE_SYSTEM_EXC = 2003;

    public static void install(Context context) {
    }

    /** Device description the server uses to pick the verify mode. */
    public static String getMetaInfos(Context context) {
        return "{\"deviceType\":\"android\",\"osVersion\":\"" + Build.VERSION.RELEASE
                + "\",\"model\":\"" + Build.MODEL + "\"}";
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        callback.response(new ZIMResponse(CODE_SYSTEM_EXC, "face verification is not available on this device"));
    }
}
