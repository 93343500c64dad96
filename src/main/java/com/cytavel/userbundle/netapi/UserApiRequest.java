/*
 * Base for user-module API requests: it sets the same system code on every instance, takes the
 * version from the shared request config unless one is passed in, and forwards network errors to
 * that config.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.userbundle.config.UserRequestConfig;

public abstract class UserApiRequest<Data> extends ApiRequest<Data> {

    public UserApiRequest(String apiName) {
        this(apiName, UserRequestConfig.getInstance().getConfig().getVersion());
    }

    public UserApiRequest(String apiName, String version) {
        super(apiName, version);
        setSystemCode("62");
    }

    @Override
    public void onNetError(Context context) {
        UserRequestConfig.getInstance().getConfig().onNetError();
    }
}
