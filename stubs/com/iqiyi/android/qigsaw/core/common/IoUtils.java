// Stand-in for Qigsaw's IoUtils (com.iqiyi.android.qigsaw), which no registry serves: only what the app calls.
package com.iqiyi.android.qigsaw.core.common;

import java.io.Closeable;

public class IoUtils {
    /** Closes the stream, ignoring a null one and any failure. */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
