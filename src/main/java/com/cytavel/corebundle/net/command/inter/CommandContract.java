package com.cytavel.corebundle.net.command.inter;

import android.content.Context;

/**
 * Contracts shared by the command classes.
 */
public interface CommandContract {

    /**
     * Told when a request could not reach the server, so it can check the network and tell the
     * user (NetErrorCommand calls it on the main thread).
     */
    interface NetCallback2 {
        void onNetError(Context context);
    }
}
