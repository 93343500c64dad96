// Stand-in for the Volcengine (BytedCert) face SDK's BytedFaceLiveManager. Signing hands back no device
// token (no SDK account here); startFaceCert opens the SDK's camera-permission screen FaceLivePreActivity,
// and the check's end (no camera permission, or no liveness engine on this device) answers the callback.
package com.bytedance.labcv.bytedcertsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.labcv.bytedcertsdk.activities.FaceLivePreActivity;
import com.bytedance.labcv.bytedcertsdk.model.CertConfig;
import com.bytedance.labcv.bytedcertsdk.net.BDResponse;

import org.json.JSONObject;

public class BytedFaceLiveManager {

    private static final BytedFaceLiveManager INSTANCE = new BytedFaceLiveManager();

    private FaceLiveCallback pending;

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
        pending = callback;
        Intent intent = new Intent(context, FaceLivePreActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The end of the check started last: its callback gets the code, message and result data. */
    public void onFaceLiveFinish(BDResponse response) {
        FaceLiveCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onResult(response.errorCode, response.errorMsg, response.jsonBody);
        }
    }
}
