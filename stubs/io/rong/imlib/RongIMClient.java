// Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), which no registry serves. No IM
// server is reachable here: init keeps the app key, connect reports the network as unavailable to the
// status listener and the callback, and logout reports a sign-out; the listeners set are kept.
package io.rong.imlib;

import android.content.Context;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static String appKey;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private boolean reconnectKickEnable;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String key, boolean enablePush) {
        appKey = key;
    }

    public void setReconnectKickEnable(boolean enable) {
        reconnectKickEnable = enable;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        notifyStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
        if (callback != null) {
            callback.onError(ConnectionErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public void logout() {
        notifyStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    private static void notifyStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    public enum ConnectionErrorCode {
        RC_NET_UNAVAILABLE, RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(io.rong.imlib.model.Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            UNCONNECTED(2, "Socket disconnected."),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            CONN_USER_BLOCKED(6, "User blocked by admin"),
            SIGN_OUT(12, "user sign out"),
            SUSPEND(13, "Socket suspend."),
            TIMEOUT(14, "Connect timeout.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
