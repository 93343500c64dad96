package com.cytavel.user.service.services.account.userinfo.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The reply of the account auth-info action (user.account.authInfo) as the account service reads
 * it: the Alipay auth string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountAuthInfo {
    private String infoStr;

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}
