package com.cytavel.bundlelibrary;

import com.talrelia.cknetworking.socketmanager.CKNetworking;

/**
 * Settings of the base library.
 */
public final class BundleConfig {

    private BundleConfig() {
    }

    /**
     * Broadcast permissions the library's receivers are registered with: the TCP notices
     * (ReceiverUtils' default socket filter) come only from senders holding the TCP receiver
     * permission the manifest declares; receivers with a filter of their own use the app-wide
     * permission, which the manifest does not declare, so they hear any sender (system broadcasts
     * such as the Bluetooth state included).
     */
    public static final class Settings {

        private static final Settings INSTANCE = new Settings();

        private Settings() {
        }

        public static Settings getInstance() {
            return INSTANCE;
        }

        public String getReceiverPermission() {
            return CKNetworking.Notify.PERMISSION_TCP_RECEIVER;
        }

        public String getPermission() {
            return null;
        }
    }
}
