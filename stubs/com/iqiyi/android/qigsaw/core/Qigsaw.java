// Stands in for Qigsaw's com.iqiyi.android.qigsaw.core.Qigsaw (split APK loader, not served):
// updateSplits asks the split-update service for new split info; no such service runs in this host,
// so there is nothing to update.
package com.iqiyi.android.qigsaw.core;

import android.content.Context;

public class Qigsaw {

    public static void updateSplits(Context context) {
    }
}
