package com.talrelia.cknetworking.protocol;

/**
 * A packet that cannot be read: too short, or an unknown command.
 */
public class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
