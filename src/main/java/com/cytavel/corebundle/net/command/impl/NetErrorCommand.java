package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.net.command.inter.CommandContract;

/**
 * Run after a request could not reach the server: tells the request's net listener on the main
 * thread, when there is one.
 */
public class NetErrorCommand extends AbstractIOCommand {

    private final CommandContract.NetCallback2 listener;

    public NetErrorCommand(Context context, CommandContract.NetCallback2 listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onNetError(context);
            }
        });
    }
}
