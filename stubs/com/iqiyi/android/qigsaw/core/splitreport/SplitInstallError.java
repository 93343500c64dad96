// Stand-in for Qigsaw's SplitInstallError (com.iqiyi.android.qigsaw), which no registry serves: only what the app calls.
package com.iqiyi.android.qigsaw.core.splitreport;

public class SplitInstallError extends SplitBriefInfo {
    public final int errorCode;
    public final Throwable cause;

    public SplitInstallError(String splitName, String version, int errorCode, Throwable cause) {
        super(splitName, version);
        this.errorCode = errorCode;
        this.cause = cause;
    }
}
