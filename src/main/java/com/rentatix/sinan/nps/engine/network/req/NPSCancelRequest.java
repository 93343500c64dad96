/*
 * Request body for the cancel-write action, sent through NPSService.cancelData; it carries only
 * the task's adGuid, set at construction and changeable through its setter.
 */
package com.rentatix.sinan.nps.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

/**
 * 取消填写请求
 */

@ActionValue(value = "user.compass.cancelWrite")
public class NPSCancelRequest extends BaseRequestInfo {

    // 任务属性
    private String adGuid;

    public NPSCancelRequest(String adGuid) {
        this.adGuid = adGuid;
    }

    public String getAdGuid() {
        return adGuid;
    }

    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
    }
}
