package com.cytavel.transactorlibrary.modulebridge;

import android.content.Context;
import android.content.Intent;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out what modules registered for an intent action. A request for an action nobody
 * registered, or registered under another type, reports onFailed.
 */
public final class RemoteFactory {

    private static final Map<String, IRemoteContext> REMOTES = new HashMap<>();

    private RemoteFactory() {
    }

    public static synchronized void registerRemote(String action, IRemoteContext remote) {
        REMOTES.put(action, remote);
    }

    public static <T extends IRemoteContext> void requestRemote(Class<T> type, Context context, Intent intent,
                                                                OnRemoteStateListener listener) {
        String action = intent == null ? null : intent.getAction();
        IRemoteContext remote;
        synchronized (RemoteFactory.class) {
            remote = action == null ? null : REMOTES.get(action);
        }
        if (listener == null) {
            return;
        }
        if (remote != null && type.isInstance(remote)) {
            listener.onRemotePrepared(remote);
        } else {
            listener.onFailed("no remote " + type.getSimpleName() + " for action " + action);
        }
    }

    public interface OnRemoteStateListener<T extends IRemoteContext> {
        void onRemotePrepared(IRemoteContext remoteContext);

        void onFailed(String msg);
    }
}
