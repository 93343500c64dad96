// Stand-in for com.meituan.android.walle:library WalleChannelReader. The real one reads the channel
// written into the APK signing block; an app run in its host has no such block, so there is no channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
