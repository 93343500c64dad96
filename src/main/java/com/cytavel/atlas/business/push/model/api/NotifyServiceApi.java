package com.cytavel.atlas.business.push.model.api;

import com.cytavel.networking.http.core.BaseRequestInfo;

/**
 * Request of a push-click report; its action comes from the push itself.
 */
public class NotifyServiceApi extends BaseRequestInfo {
    private String userGuid;

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
}
