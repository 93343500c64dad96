/*
 * Base for login requests: the endpoint URL comes from the shared request config, and each request
 * is tagged with system code "62".
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.userbundle.config.UserRequestConfig;
import com.cytavel.userbundle.netapi.UserApiRequest;

public abstract class AbstractLoginApi<Data> extends UserApiRequest<Data> {

    public AbstractLoginApi(String methodName) {
        super(methodName, UserRequestConfig.getInstance().getConfig().getUrl());
        setSystemCode("62");
    }
}
