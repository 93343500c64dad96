/*
 * Supplies two virtual-space checks: whether the app's files directory path contains /data/user/0
 * more than once, and whether a stack trace holds a frame from outside a fixed set of known
 * packages and classes.
 */
package com.cytavel.cheatdetection.virtual;

import android.content.Context;

import com.cytavel.cheatdetection.CheatDetector;

public class VirtualSpaceDetector {

    /**
     * Matched as substrings anywhere in a class name, not only at its start.
     */
    private static String[] ignoredStackPrefixes = new String[]{
            CheatDetector.class.getSimpleName(),
            VirtualSpaceDetector.class.getSimpleName(),
            "com.cytavel", "android.app", "android.os", "java.lang", "com.android"
    };

    private VirtualSpaceDetector() {

    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }

    public static boolean isPathAbnormal(String filesDirPath) {
        // Example: /data/user/0/app/files splits into two parts and passes;
        // /data/user/0/host/data/user/0/app/files splits into three and is abnormal.
        return filesDirPath != null && filesDirPath.split("/data/user/0").length > 2;
    }

    /**
     * Returns true at the first frame whose class name contains none of the ignored entries; an
     * empty array yields false.
     */
    public static boolean hasAbnormalStackTrace(StackTraceElement[] stackTraces) {
        try {
            throw new Exception("ForMethodInvokeStackTrace");
        } catch (Exception e) {
            for (int i = 0; i < stackTraces.length; i++) {
                String declaringClassName = stackTraces[i].getClassName();
                boolean ignored = false;
                for (int j = 0; j < ignoredStackPrefixes.length; j++) {
                    if (declaringClassName.contains(ignoredStackPrefixes[j])) {
                        ignored = true;
                        break;
                    }
                }
                if (!ignored) return true;
            }
        }
        return false;
    }
}
