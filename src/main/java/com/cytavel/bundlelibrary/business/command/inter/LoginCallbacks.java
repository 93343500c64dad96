/*
 * Contract for commands that act once a UserInfo is available, plus a nested callback type that
 * receives the not-logged-in or invalid-token signal.
 */
package com.cytavel.bundlelibrary.business.command.inter;

import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.inter.CommandCallback;

public interface LoginCallbacks extends Command {

    interface LoginFailureCallbacks extends CommandCallback {
        void notLoginOrTokenInvalidError();
    }

    void onUserInfo(UserInfo userInfo);
}
