package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.net.command.base.Command;
import com.cytavel.corebundle.net.command.base.CommandContract;
import com.cytavel.corebundle.net.command.base.ResultCallback;
import com.cytavel.corebundle.net.model.api.ApiRequest;

/**
 * The command an ApiRequest builds: the request with its url, whether a loading dialog shows, and
 * where the answer and the network notice go.
 */
public class ApiCommand<Data> implements Command {

    private final Context context;
    private final ApiRequest<Data> request;
    private final String apiUrl;
    private final boolean hasDialog;
    private final ResultCallback<Data> callback;
    private CommandContract.NetCallback2 netCallback;

    public ApiCommand(Context context, ApiRequest<Data> request, String apiUrl, boolean hasDialog, ResultCallback<Data> callback) {
        this.context = context;
        this.request = request;
        this.apiUrl = apiUrl;
        this.hasDialog = hasDialog;
        this.callback = callback;
    }

    public void setNetCallback(CommandContract.NetCallback2 netCallback) {
        this.netCallback = netCallback;
    }
}
