// Stand-in for the Volcengine (BytedCert) face SDK's liveness screen. This host has no liveness engine:
// the screen ends the check as unsupported and closes.
package com.bytedance.labcv.bytedcertsdk.activities;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.labcv.bytedcertsdk.constants.FaceLiveConstants;
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager;
import com.bytedance.labcv.bytedcertsdk.net.BDResponse;

public class FaceLiveSDKActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BytedFaceLiveManager.getInstance().onFaceLiveFinish(new BDResponse(FaceLiveConstants.ErrorInfo.UNSUPPORTED));
        finish();
    }
}
