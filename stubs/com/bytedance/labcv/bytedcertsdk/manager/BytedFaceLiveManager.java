// Stand-in for the Volcengine (BytedCert) face SDK's BytedFaceLiveManager. This host has no camera and
// no liveness engine: signing hands back no device token, and startFaceCert answers its callback at
// once with an error code and no face data, so the caller's failure path runs.
package com.bytedance.labcv.bytedcertsdk.manager;

import android.content.Context;

import com.bytedance.labcv.bytedcertsdk.model.CertConfig;

import org.json.JSONObject;

public class BytedFaceLiveManager {
    /** The SDK's code for a device that cannot run the liveness check. */
    public static final int ERROR_UNSUPPORTED = -1000;

    private static final BytedFaceLiveManager INSTANCE = new BytedFaceLiveManager();

    public interface SignCallback {
        void onSign(String devToken);
    }

    public interface FaceLiveCallback {
        void onResult(int errorCode, String errorMessage, JSONObject extra);
    }

    public static BytedFaceLiveManager getInstance() {
        return INSTANCE;
    }

    public void setSignAccessKeySecretAccessKey(Context context, String stsToken, String accessKey,
                                                String secretKey, SignCallback callback) {
        callback.onSign(null);
    }

    public void startFaceCert(Context context, CertConfig config, String bytedToken, String clientConfig,
                              FaceLiveCallback callback) {
        callback.onResult(ERROR_UNSUPPORTED, "face liveness is not available on this device", null);
    }
}
