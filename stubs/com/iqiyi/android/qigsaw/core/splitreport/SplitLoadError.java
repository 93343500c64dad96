// Stand-in for Qigsaw's SplitLoadError (com.iqiyi.android.qigsaw), which no registry serves: only what the app calls.
package com.iqiyi.android.qigsaw.core.splitreport;

public class SplitLoadError extends SplitBriefInfo {
    public final int errorCode;
    public final Throwable cause;

    public SplitLoadError(String splitName, String version, int errorCode, Throwable cause) {
        super(splitName, version);
        this.errorCode = errorCode;
        this.cause = cause;
    }
}
