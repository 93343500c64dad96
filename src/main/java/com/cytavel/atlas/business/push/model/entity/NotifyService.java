package com.cytavel.atlas.business.push.model.entity;

/**
 * Gateway action and user to report a push click to.
 */
public class NotifyService {
    private String action;
    private String userGuid;

    public String getAction() {
        return action;
    }

    public String getUserGuid() {
        return userGuid;
    }
}
