/*
 * Exposes signing, encryption and decryption as static calls. Each one fetches the process-wide
 * SecurityManager through getProvider and forwards its arguments unchanged, so that provider's
 * results and exceptions pass straight through.
 */
package com.mpaas.security.manager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

/**
 * 安全相关能力的中间件，包括签名、加密、解密等。
 */
public class MpaasSecurityUtil {

    private static final String LOG_TAG = "[MpaasSecurityUtil]";

    public static final SignResult sign(SignRequest request) {
        return getProvider().sign(request);
    }

    public static final String getDefaultKey() {
        return getProvider().getDefaultKey();
    }

    public static final String encryptString(String value) throws IllegalAccessException {
        return getProvider().encryptString(value);
    }

    public static final byte[] encryptBytes(byte[] bytes) throws IllegalAccessException {
        return getProvider().encryptBytes(bytes);
    }

    public static final byte[] encryptBytesWithKey(byte[] bytes, String key) {
        return getProvider().encryptBytesWithKey(bytes, key);
    }


    /**
     * SecurityManager.getInstance creates the singleton lazily on first use, so any of these calls
     * may be the one that builds it.
     */
    private static final SecurityProvider getProvider() {
        return SecurityManager.getInstance();
    }

    /**
     * The only wrapper that swallows failures: any Throwable is logged and turned into an empty
     * string. With SecurityManager as the provider, the normal path returns null instead, since
     * its signAsString returns null.
     */
    public static final String signAsString(SignRequest request) {
        try {
            return getProvider().signAsString(request);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("", "" + e.toString());
            return "";
        }
    }

    public static final String decryptString(String value) throws IllegalAccessException {
        return getProvider().decryptString(value);
    }


    public static final byte[] decryptBytes(byte[] bytes) throws IllegalAccessException {
        return getProvider().decryptBytes(bytes);
    }

    public static final byte[] decryptBytesWithKey(byte[] bytes, String key) {
        return getProvider().decryptBytesWithKey(bytes, key);
    }

    /**
     * SecurityManager answers this with null, so callers receive null here.
     */
    public static SignResult signFallback(SignRequest request) {
        return  getProvider().signFallback(request);
    }


    public static final byte[] decryptStub(byte[] bytes) {
        return getProvider().decryptStub(bytes);
    }

    public static final byte[] encryptStub(byte[] bytes) {
        return getProvider().encryptStub(bytes);
    }
}
