// Stand-in for Qigsaw's SplitBriefInfo (com.iqiyi.android.qigsaw), which no registry serves: only what the app calls.
package com.iqiyi.android.qigsaw.core.splitreport;

public class SplitBriefInfo {
    public final String splitName;
    public final String version;

    public SplitBriefInfo(String splitName, String version) {
        this.splitName = splitName;
        this.version = version;
    }
}
