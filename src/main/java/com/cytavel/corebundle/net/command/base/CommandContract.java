package com.cytavel.corebundle.net.command.base;

import android.content.Context;

public interface CommandContract {

    /**
     * Told by a command when its network call went through, so the request can note it.
     */
    interface NetCallback2 {
        void textNetCallback(Context context);
    }
}
