package com.cytavel.networking.http.core;

/**
 * Says where one Retrofit's requests go: url() is read for every request, onTestFailed is told
 * when a request to it fails.
 */
public abstract class ServiceProvider2 {

    public abstract String url();

    public abstract void onTestFailed();

    /**
     * Null keeps the global crypto settings.
     */
    public CryptoConfig customCryptoConfig() {
        return null;
    }

    public static class CryptoConfig {
        private boolean cryptoEnabled = true;
        private boolean trackPage = false;

        public boolean isCryptoEnabled() {
            return cryptoEnabled;
        }

        public void setCryptoEnabled(boolean cryptoEnabled) {
            this.cryptoEnabled = cryptoEnabled;
        }

        public void setEncrypt(boolean encrypt) {
            this.cryptoEnabled = encrypt;
        }

        public boolean isTrackPage() {
            return trackPage;
        }

        public void setTrackPage(boolean trackPage) {
            this.trackPage = trackPage;
        }
    }
}
