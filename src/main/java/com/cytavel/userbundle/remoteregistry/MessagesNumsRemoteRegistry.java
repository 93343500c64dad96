/*
 * Serves only data transactors. createDataTransactor returns a new UnreadMessageRemoteTransactor
 * for "user.messagesNums" in any letter case. createTransactor returns null for every key, so
 * callers must ask for the data kind.
 */
package com.cytavel.userbundle.remoteregistry;

import com.cytavel.transactorlibrary.BaseRemoteRegistry;
import com.cytavel.transactorlibrary.RemoteDataTransactor;
import com.cytavel.transactorlibrary.RemoteTransactor;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.userbundle.remote.messages.UnreadMessageRemoteTransactor;

public class MessagesNumsRemoteRegistry extends BaseRemoteRegistry implements IRemote {

    @Override
    public RemoteTransactor createTransactor(String key) {
        return null;
    }

    @Override
    public RemoteDataTransactor createDataTransactor(String key) {

        if ("user.messagesNums".equalsIgnoreCase(key)) {
            return new UnreadMessageRemoteTransactor(key);
        }
        return null;
    }
}
