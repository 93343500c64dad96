/*
 * Joins the login-command and API-command contracts; CompleteCallbacks is the one callback type
 * that gets login failures, API callbacks and general command events.
 */
package com.cytavel.bundlelibrary.business.command.inter;

import com.cytavel.corebundle.net.command.inter.ApiCommand;
import com.cytavel.corebundle.net.command.inter.CommandCallback;

public interface MustLoginCallbacks extends LoginCallbacks, ApiCommand {

    interface CompleteCallbacks extends
            LoginCallbacks.LoginFailureCallbacks,
            ApiCommand.Callback,
            CommandCallback {
    }
}
