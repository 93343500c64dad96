package com.cytavel.scancode.helper;

/**
 * Thrown when a scanned link is not one of the app's short links or carries no code.
 */
public class QRCodeParseError extends RuntimeException {

    public QRCodeParseError(String message) {
        super(message);
    }
}
