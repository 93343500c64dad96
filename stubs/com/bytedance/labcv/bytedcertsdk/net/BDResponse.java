// Stand-in for the Volcengine (BytedCert) face SDK's response: how a face check ended, with its result data.
package com.bytedance.labcv.bytedcertsdk.net;

import com.bytedance.labcv.bytedcertsdk.constants.FaceLiveConstants;

import org.json.JSONObject;

public class BDResponse {
    public final int errorCode;
    public final String errorMsg;
    public final JSONObject jsonBody;

    public BDResponse(FaceLiveConstants.ErrorInfo errorInfo) {
        this.errorCode = errorInfo.code;
        this.errorMsg = errorInfo.message;
        this.jsonBody = null;
    }
}
