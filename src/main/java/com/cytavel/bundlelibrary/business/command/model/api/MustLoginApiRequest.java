package com.cytavel.bundlelibrary.business.command.model.api;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.MustLoginApiCommand;
import com.cytavel.bundlelibrary.business.command.ResultCallback;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.networking.http.core.HttpClient;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A request that needs a logged-in user: its command reads the stored user, adds token and ticket
 * and posts it to apiUrl (the platform gateway's, as the app's other requests, unless the subclass
 * sets another); without a stored user the callback is told the
 * user is not logged in and nothing is sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MustLoginApiRequest<Data> extends ApiRequest<Data> {

    public MustLoginApiRequest(String action, String version) {
        super(action, HttpClient.INSTANCE.getConfig().getBaseUrl());
        setVersion(version);
    }

    @JsonIgnore
    public Command buildCmd(Context context, ResultCallback<Data> callback) {
        return buildCmd(context, true, callback);
    }

    /**
     * showLoading is left to the caller's presenter, which shows its own loading; the command
     * reports to the callback only.
     */
    @JsonIgnore
    public Command buildCmd(Context context, boolean showLoading, ResultCallback<Data> callback) {
        MustLoginApiCommand<Data> cmd = new MustLoginApiCommand<Data>(context, apiUrl, this, null, true, callback);
        cmd.setListener(this);
        return cmd;
    }
}
