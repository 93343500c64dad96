package com.cytavel.corebundle.net.command.inter;

/**
 * A command that calls a server API; its callback hears about failure and cancel.
 */
public interface ApiCommand extends Command {

    interface Callback extends CommandCallback {

        void onFailed(int errCode, String msg);

        void onCanceled();
    }
}
