/*
 * Login-required counterpart of the user request base: it always takes its version from the shared
 * request config, sets the same system code, and hands network errors to that config without using
 * the context.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.userbundle.config.UserRequestConfig;

public abstract class UserMustLoginApiRequest<Data> extends MustLoginApiRequest<Data> {
    public final static String TAG = "BikeMustLoginApiRequest";

    public UserMustLoginApiRequest(String apiName) {
        super(apiName, UserRequestConfig.getInstance().getConfig().getVersion());
        setSystemCode("62");
    }

    @Override
    public void onNetError(Context context) {
        UserRequestConfig.getInstance().getConfig().onNetError();
    }
}
