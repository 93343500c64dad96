/*
 * Session states numbered 0 to 10, which getStatusMessage in SplitTracker turns into readable
 * text.
 */
package com.iqiyi.android.qigsaw.core.splitload.track;

/**
 * A simple status check.
 */
public @interface SplitSessionStatus {
    int UNKNOWN = 0;
    int PENDING = 1;
    int DOWNLOADING = 2;
    int DOWNLOADED = 3;
    int INSTALLING = 4;
    int INSTALLED = 5;
    int FAILED = 6;
    int CANCELED = 7;
    int REQUIRES_USER_CONFIRMATION = 8;
    int CANCELING = 9;
    int POST_INSTALLED = 10;
}
