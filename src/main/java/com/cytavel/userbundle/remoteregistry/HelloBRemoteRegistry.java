/*
 * Maps the key "user.helloB", compared ignoring case, to a new HelloBRemote transactor on each
 * call. Any other key, and every data-transactor request, returns null.
 */
package com.cytavel.userbundle.remoteregistry;

import com.cytavel.transactorlibrary.BaseRemoteRegistry;
import com.cytavel.transactorlibrary.RemoteDataTransactor;
import com.cytavel.transactorlibrary.RemoteTransactor;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.userbundle.remote.hellob.HelloBRemote;

public class HelloBRemoteRegistry extends BaseRemoteRegistry implements IRemote {

    @Override
    public RemoteTransactor createTransactor(String key) {
        if ("user.helloB".equalsIgnoreCase(key)) {
            return new HelloBRemote(key);
        }
        return null;
    }

    @Override
    public RemoteDataTransactor createDataTransactor(String key) {

        return null;
    }
}
