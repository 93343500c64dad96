/*
 * Reports a fixed failure code and message instead of doing I/O: run posts a Runnable through
 * MainThread.post, and that Runnable calls onFailed only for a non-null callback that is not
 * destroyed.
 */
package com.cytavel.bundlelibrary.business.command.failure;

import android.content.Context;

import com.cytavel.corebundle.net.command.inter.ApiCommand;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;

public class DelayedFailureCommand extends AbstractIOCommand {

    private int code;

    private String message;

    private ApiCommand.Callback callback;

    public DelayedFailureCommand(Context context, int code, String message, ApiCommand.Callback callback) {
        super(context);
        this.code = code;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted Runnable, so a callback destroyed between posting and
                // running is skipped.
                if (callback != null) {
                    if (!callback.isDestroy()) {
                        callback.onFailed(code, message);
                    }
                }
            }
        });
    }
}
