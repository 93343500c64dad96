// Stand-in for Qigsaw's ICompatBundle (com.iqiyi.android.qigsaw), which no registry serves: only what the app calls.
package com.iqiyi.android.qigsaw.core.common;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * The app's answers to Qigsaw's questions about split versions and configuration.
 */
public interface ICompatBundle {
    boolean disableComponentInfoManager();

    boolean injectActivityResource();

    String getMD5(File file);

    String getMD5(InputStream in);

    String getVersion();

    File getNewSplitVersionFile(Context context);

    Class<?> qigsawConfigClass();

    String readDefaultSplitVersionContent(Context context, String pluginFileName);
}
