// Stand-in for the China Mobile one-click login SDK (quick_login_android, com.cmic.sso.sdk), which
// no registry serves. The real SDK reads the phone number through the carrier's data network; this
// build has no carrier link, so every login request is refused: the listener gets a result without
// a token, resultCode "200010" and a message saying so. No one is signed in.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "200010");
            result.put("desc", "carrier one-click login is not available in this build (China Mobile SDK stand-in)");
        } catch (JSONException e) {
            // not reached: the keys are plain strings
        }
        listener.onGetTokenComplete(result);
    }
}
