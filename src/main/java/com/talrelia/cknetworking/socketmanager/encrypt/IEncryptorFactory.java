package com.talrelia.cknetworking.socketmanager.encrypt;

/**
 * Makes the user's encryptor from the access token and the encrypt seed the server gave.
 */
public interface IEncryptorFactory {

    IEncryptor createEncryptor(String token, String encryptSeed);
}
