package com.iqiyi.android.qigsaw.core.splitload.track;

/**
 * The class provides an API to have the error code explaining the failure status.
 */
@interface SplitErrorCode {

    /**
     * Error indicating that there are too many active sessions.
     */
    int ACTIVE_SESSIONS_LIMIT_EXCEEDED = -1;

    /**
     * Error indicating that one of the requested modules is not available
     *
     */
    int MODULE_UNAVAILABLE = -2;

    /**
     * Error indicating that a request was invalid
     *
     */
    int INVALID_REQUEST = -3;

    /**
     * Error indicating that download session was not found
     *
     */
    int SESSION_NOT_FOUND = -4;

    /**
     * Error indicating that API is not available
     *
     */
    int API_NOT_AVAILABLE = -5;

    /**
     * Error indicating network problem: unable to obtain
     * split details.
     *
     */
    int NETWORK_ERROR = -6;

    /**
     * Error indicating that download is not permitted under
     * current device circumstances (e.g. in background)
     *
     */
    int ACCESS_DENIED = -7;

    /**
     * Error indicating that the request contains one or more modules that have already
     * been requested but have not yet been installed.
     *
     */
    int INCOMPATIBLE_WITH_EXISTING_SESSION = -8;

    /**
     * Apk file does not exist
     */
    int APK_FILE_ILLEGAL = -11;

    /**
     * Signature error
     */
    int SIGNATURE_MISMATCH = -12;

    /**
     * MD5校验错误
     */
    int MD5_ERROR = -13;

    /**
     * dex 解压失败
     */
    int DEX_EXTRACT_FAILED = -14;

    /**
     * so 解压失败
     */
    int LIB_EXTRACT_FAILED = -15;

    /**
     * Failed to create mark file
     *
     */
    int MARK_CREATE_FAILED = -16;

    /**
     * Failed to create {@link dalvik.system.DexClassLoader}
     *
     */
    int CLASSLOADER_CREATE_FAILED = -17;

    /**
     * System generate oat file failed
     */
    int DEX_OAT_FAILED = -18;

    /**
     * Split download has failed
     */
    int DOWNLOAD_FAILED = -10;

    /**
     * Unknown error processing split install.
     *
     */
    int INTERNAL_ERROR = -100;

    /**
     * Splits can't be uninstalled when using AAB.
     *
     */
    int UNINSTALLATION_UNSUPPORTED = -98;

    /**
     * getErrorMessage reports this code as a failed copy of a builtin split apk.
     */
    int BUILTIN_SPLIT_APK_COPIED_FAILED = -99;

    /**
     * Zero means no error. Every failure code above is negative, and getErrorMessage turns any
     * code not listed here into "status=<code>".
     */
    int NO_ERROR = 0;

}
