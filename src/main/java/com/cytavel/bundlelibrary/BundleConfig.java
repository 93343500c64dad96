package com.cytavel.bundlelibrary;

import com.talrelia.cknetworking.socketmanager.CKNetworking;

/**
 * Settings of the bundle library that its receivers register with (ReceiverUtils).
 */
public class BundleConfig {

    public static class Settings {

        private static final Settings INSTANCE = new Settings();

        /**
         * The in-app TCP notifications are sent with this permission (NotifyDispatchProxy), and the
         * app declares and holds it, so the default socket receivers take it as the sender's.
         */
        private final String receiverPermission = CKNetworking.Notify.PERMISSION_TCP_RECEIVER;

        /**
         * The app's own broadcast permission: the one custom permission the manifest declares.
         */
        private final String permission = CKNetworking.Notify.PERMISSION_TCP_RECEIVER;

        public static Settings getInstance() {
            return INSTANCE;
        }

        public String getReceiverPermission() {
            return receiverPermission;
        }

        public String getPermission() {
            return permission;
        }
    }
}
