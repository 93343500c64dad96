/*
 * Public entry point to the package-private SignatureManager singleton, for storing credentials
 * and building the joined string with either the fixed separator or one the caller gives.
 */
package com.cytavel.bundlelibrary.business.signature;

public class Signatures {

    private static final String SEPARATOR = "-_-";

    public static String signWithSeparator() {
        return SignatureManager.getInstance().sign(SEPARATOR);
    }

    public static String sign(String separator) {
        return SignatureManager.getInstance().sign(separator);
    }

    public static void setCredentials(String appKey, String appSecret, String nonce) {
        SignatureManager.getInstance().setCredentials(appKey, appSecret, nonce);
    }
}
