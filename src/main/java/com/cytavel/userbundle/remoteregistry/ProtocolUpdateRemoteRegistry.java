/*
 * Deprecated registry that maps the exact key "user.protocolUpdate" to a new
 * UserProtocolRemoteTransactor. Unlike the sibling registries the match is case-sensitive, so
 * "User.ProtocolUpdate" yields null. No data transactors are offered, and getRemoteInterface only
 * delegates to the base class.
 */
package com.cytavel.userbundle.remoteregistry;

import android.os.Bundle;

import com.cytavel.transactorlibrary.BaseRemoteRegistry;
import com.cytavel.transactorlibrary.RemoteDataTransactor;
import com.cytavel.transactorlibrary.RemoteTransactor;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.userbundle.remote.protocol.UserProtocolRemoteTransactor;

@Deprecated
public class ProtocolUpdateRemoteRegistry extends BaseRemoteRegistry implements IRemote {

    @Override
    public RemoteTransactor createTransactor(String key) {
        if ("user.protocolUpdate".equals(key)) {
            return new UserProtocolRemoteTransactor(key);
        }
        return null;
    }

    @Override
    public RemoteDataTransactor createDataTransactor(String key) {
        return null;
    }

    @Override
    public <T> T getRemoteInterface(Class<T> interfaceClass, Bundle bundle) {
        return super.getRemoteInterface(interfaceClass, bundle);
    }
}
