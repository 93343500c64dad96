package com.cytavel.publicbundle.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's working directories.
 */
public class DirectoryUtils {

    /** The app's cache directory: the external one when mounted, else the internal one. */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** The cache directory's path with a trailing separator, ready for a file name. */
    public static String getDirPath(Context context) {
        return getCacheDir(context).getAbsolutePath() + File.separator;
    }
}
