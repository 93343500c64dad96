/*
 * Defines the signing and encryption operations that MpaasSecurityUtil forwards to;
 * SecurityManager implements it.
 */
package com.mpaas.security.manager;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

public interface SecurityProvider {
    SignResult sign(SignRequest request);

    String signAsString(SignRequest request);


    SignResult signFallback(SignRequest request);

    String getDefaultKey();

    /**
     * The four methods declaring IllegalAccessException depend on the detected mode; in
     * SecurityManager they throw it when neither device SDK mode is active.
     */
    String encryptString(String value) throws IllegalAccessException;

    byte[] encryptBytes(byte[] bytes) throws IllegalAccessException;

    byte[] encryptBytesWithKey(byte[] bytes, String key);

    String decryptString(String value) throws IllegalAccessException;

    byte[] decryptBytes(byte[] bytes) throws IllegalAccessException;

    byte[] decryptBytesWithKey(byte[] bytes, String key);




    byte[] encryptStub(byte[] param);

    byte[] decryptStub(byte[] param);
}
