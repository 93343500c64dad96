/*
 * Static helpers that delete or measure the app's private storage: the cache, external cache,
 * databases, shared preferences and files directories, plus paths the caller gives. Deletion goes
 * through deleteRecursive, which removes children before their directory. Sizing goes through
 * getSize, which sums file lengths recursively. daysBetween is a separate calendar-day helper.
 */
package com.cytavel.atlas.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataCleanUtil {

    private DataCleanUtil() {
    }

    /**
     * Formats both the update time and now as dates to cut them to midnight, then rounds the
     * millisecond gap to days. The result is negative for past times; for example, yesterday 23:00
     * compared at 01:00 gives -1. It applies a pattern to the caller's formatter and returns 0 if
     * parsing fails.
     */
    public static int daysBetween(SimpleDateFormat dateFormat, long updateTime) {
        int betweenDays = 0;
        try {
            Date createDate = new Date(updateTime);
            dateFormat.applyPattern("yyyy-MM-dd");
            Date d = dateFormat.parse(dateFormat.format(createDate));
            Date today = dateFormat.parse(dateFormat.format(new Date()));
            // Rounding turns a 23- or 25-hour span across a daylight-saving change into one whole
            // day.
            long between = Math.round((d.getTime() - today.getTime()) / (1000.0 * 3600 * 24));
            betweenDays = (int) between;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return betweenDays;
    }

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void clearCache(Context context) {
        deleteRecursive(context.getCacheDir());
    }

    /**
     * 清除本应用的缓存、外部缓存、数据库、SharedPreference、files 及指定路径下的内容
     */
    public static void clearAll(Context context, String... paths) {
        // Caller paths are deleted after the app directories; a null varargs array skips them.
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);

        if (paths == null) {
            return;
        }

        for (String path : paths) {
            deleteRecursive(path);
        }
    }

    /**
     * 递归删除文件或目录(包括目录本身)
     */
    public static void deleteRecursive(File directory) {

        // Children go first because File.delete fails on a non-empty directory; the delete result
        // is ignored.
        if (directory.isDirectory())
            for (File child : directory.listFiles())
                deleteRecursive(child);

        directory.delete();
    }

    public static void deleteRecursive(String file) {
        deleteRecursive(new File(file));
    }

    public static long getSize(File fileOrDirectory) {

        // listFiles yields null for a plain file or a missing path, so such an argument measures 0
        // rather than its length.
        File[] files = fileOrDirectory.listFiles();
        if (files == null) {
            return 0;
        }

        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getSize(file) : file.length();
        }

        return size;
    }


    /**
     * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases)
     */
    public static void clearDatabases(Context context) {
        // The databases and shared_prefs directories are found as siblings of the files directory,
        // under its parent.
        deleteRecursive(new File(context.getFilesDir().getParent() + "/databases"));
    }

    /**
     * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
     */
    public static void clearSharedPrefs(Context context) {
        deleteRecursive(new File(context.getFilesDir().getParent() + "/shared_prefs"));
    }

    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     */
    public static void clearFiles(Context context) {
        deleteRecursive(context.getFilesDir());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    public static void clearExternalCache(Context context) {
        // Clears the external cache only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * Sums the cache, databases, shared_prefs and files directories, leaving out the external
     * cache that clearAll also removes.
     */
    public static long getTotalCacheSize(Context context) {
        long cacheSize = getSize(context.getCacheDir());
        cacheSize += getSize(new File(context.getFilesDir().getParent() + "/databases"));
        cacheSize += getSize(new File(context.getFilesDir().getParent() + "/shared_prefs"));
        cacheSize += getSize(context.getFilesDir());

        return cacheSize;
    }

    /**
     * 获取格式化后的总缓存大小(如 KB、MB)
     */
    public static String getTotalCacheSizeText(Context context) {
        return Formatter.formatFileSize(context, getTotalCacheSize(context));
    }
}
