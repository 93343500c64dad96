/*
 * A checked exception for setup failures that carries an integer code next to the usual message
 * and cause, so callers can branch on getCode instead of parsing text.
 */
package com.alipay.mywebview.sdk.setup;

public class MYWebViewInitException extends Exception {
    /**
     * The undefined code is -1, outside the 1 to 11 range used by the specific failures.
     */
    public static final int ERROR_UNDEFINED = -1;
    public static final int ERROR_UNZIP_SDK_ERROR = 1;
    public static final int ERROR_DEX_LOAD_ERROR = 2;
    public static final int ERROR_SDK_SETUP_ERROR = 3;
    public static final int ERROR_ASSET_LOAD_ERROR = 4;
    public static final int FAILED_TO_REGISTER_JNI = 5;
    public static final int NATIVE_LIBRARY_LOAD_FAILED = 6;
    public static final int START_CHROMIUM_OTHER_ERROR = 7;
    public static final int ERROR_NO_AUTHORIZED = 8;
    public static final int VERSION_NOT_MATCH = 9;
    public static final int JSI_INIT_EXCEPTION = 10;
    public static final int ERROR_UNZIP_7Z_ERROR = 11;
    /**
     * Set once by each constructor and never checked against the constants above.
     */
    private int mCode;
    
    public MYWebViewInitException(final int code, final String message) {
        super(message);
        this.mCode = code;
    }

    public MYWebViewInitException(final int code, final String message, final Throwable cause) {
        super(message, cause);
        this.mCode = code;
    }

    /**
     * The message is copied from the cause and is null when the cause has none; a null cause
     * throws a NullPointerException here.
     */
    public MYWebViewInitException(final int code, final Throwable cause) {
        super(cause.getMessage(), cause);
        this.mCode = code;
    }

    public int getCode() {
        return this.mCode;
    }
}
