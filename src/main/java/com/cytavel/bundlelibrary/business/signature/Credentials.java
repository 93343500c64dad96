/*
 * Holds the app key, app secret and nonce joined into a signature string; isComplete is true only
 * when none of the three is null or empty by TextUtils.isEmpty.
 */
package com.cytavel.bundlelibrary.business.signature;

import android.text.TextUtils;

class Credentials {

    public Credentials(String appKey, String appSecret, String nonce) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.nonce = nonce;
    }

    private String appKey;

    private String appSecret;

    private String nonce;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * SignatureManager discards new credentials failing this check, and sign returns an empty
     * string for stored ones that fail it.
     */
    boolean isComplete() {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(nonce);
    }
}
