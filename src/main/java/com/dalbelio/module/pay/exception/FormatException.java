package com.dalbelio.module.pay.exception;

/** Pay data that cannot be paid as given: an unknown pay type or a price that is no number. */
public class FormatException extends Exception {
    public FormatException(String message) {
        super(message);
    }
}
