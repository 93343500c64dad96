package com.cytavel.transactorlibrary.modulebridge.views;

import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

/**
 * A module's set of interfaces offered for an action: getRemoteInterface gives the one of the
 * asked type that serves the bundle's "target", or null.
 */
public interface RemoteTransactor extends IRemoteContext {

    <T> T getRemoteInterface(Class<T> type, Bundle bundle);
}
