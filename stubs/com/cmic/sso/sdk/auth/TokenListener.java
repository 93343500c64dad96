// Stand-in for the China Mobile one-click login SDK (quick_login_android, com.cmic.sso.sdk), which
// no registry serves: the result callback of its token requests.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject jsonObject);
}
