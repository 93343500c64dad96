package com.talrelia.cknetworking.socketmanager.encrypt;

/**
 * Encrypts what the client sends and decrypts what it receives for the signed-in user.
 */
public interface IEncryptor {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
