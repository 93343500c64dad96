/*
 * Response entity for auth info, carrying a single string; JSON properties without a matching
 * field are ignored.
 */
package com.cytavel.userbundle.business.login.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthInfo {
    public String infoStr;

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}
