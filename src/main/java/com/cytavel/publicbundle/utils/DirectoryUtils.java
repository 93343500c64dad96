package com.cytavel.publicbundle.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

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

    /** The bitmap, scaled down by halves until it compresses (as PNG) to at most maxKb kilobytes. */
    public static Bitmap compressBitmap(double maxKb, Bitmap bitmap) {
        Bitmap result = bitmap;
        while (sizeKb(result) > maxKb && result.getWidth() > 1 && result.getHeight() > 1) {
            result = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, true);
        }
        return result;
    }

    private static double sizeKb(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.size() / 1024.0;
    }
}
