/*
 * Request body for the get-NPS-detail action, sent through NPSService.getTemplate to fetch a
 * survey template; it carries only the task's adGuid.
 */
package com.rentatix.sinan.nps.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

/**
 * NPS模板请求
 */

@ActionValue(value = "user.compass.getNpsDetail")
public class NPSTemplateRequest extends BaseRequestInfo {


    // 任务属性
    private String adGuid;

    public NPSTemplateRequest(String adGuid) {
        this.adGuid = adGuid;
    }

    public String getAdGuid() {
        return adGuid;
    }

    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
    }
}
