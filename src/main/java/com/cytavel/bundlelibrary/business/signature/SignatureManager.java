/*
 * Process-wide holder of one Credentials value, created lazily through a holder class, that joins
 * key, nonce and secret into a string.
 */
package com.cytavel.bundlelibrary.business.signature;

class SignatureManager {

    private Credentials credentials;

    static SignatureManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SignatureManager INSTANCE = new SignatureManager();
    }

    private SignatureManager() {
        credentials = null;
    }

    String sign(String separator) {
        // Until complete credentials are set, every separator yields an empty string.
        if (credentials == null || !credentials.isComplete()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Order is key, nonce, secret: key K, nonce N, secret S and separator "-" give "K-N-S".
        sb.append(credentials.getAppKey()).append(separator)
                .append(credentials.getNonce()).append(separator)
                .append(credentials.getAppSecret());
        return sb.toString();
    }

    void setCredentials(String appKey, String appSecret, String nonce) {
        Credentials credentials = new Credentials(appKey, appSecret, nonce);
        // Incomplete input is ignored, keeping any previously stored credentials rather than
        // clearing them.
        if (!credentials.isComplete()) { return; }
        this.credentials = credentials;
    }
}
