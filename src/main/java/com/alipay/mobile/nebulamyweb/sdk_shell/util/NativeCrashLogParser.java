/*
 * Scans crash log text for header lines holding a process id and thread id, and returns one object
 * per matching line with those two numbers. Parsing never throws to the caller. Empty input gives
 * an empty list, and an unexpected failure keeps the entries found before it.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import android.text.TextUtils;

import com.alipay.mobile.nebula.util.H5Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@hide}
 */
public class NativeCrashLogParser {

    private static final String TAG = "NativeCrashLogParser";

    /**
     * MULTILINE makes ^ and $ match at each line, so a whole line must have this shape. Example:
     * "pid: 1234  tid: 1250  >>> proc <<<" matches, with one token of non-space text between the
     * markers.
     */
    private static final Pattern PATTERN_FIND_PID_TID = Pattern.compile(
            "^pid:\\s+(\\d+)\\s+tid:\\s+(\\d+)\\s+>>>\\s+\\S+\\s+<<<$",
            Pattern.MULTILINE);
    private static final Pattern PATTERN_FIND_INTEGER = Pattern.compile("\\d+");

    private int mPid;
    private int mTid;

    private NativeCrashLogParser(int pid, int tid) {
        mPid = pid;
        mTid = tid;
    }

    public static List<NativeCrashLogParser> parse(String fileContent) {
        List<NativeCrashLogParser> list = new ArrayList<NativeCrashLogParser>();
        try {
            if (!TextUtils.isEmpty(fileContent)) {
                Matcher matcher1 = PATTERN_FIND_PID_TID.matcher(fileContent);
                while (matcher1.find()) {
                    String group1 = matcher1.group();
                    H5Log.d(TAG, "PATTERN_FIND_PID_TID start: " + matcher1.start() + ", end: "
                        + matcher1.end()
                        + ", group: " + group1);

                    // Instead of using the regex groups, the matched line is scanned again for
                    // digit runs. The text before the numbers holds no digits, so the first two
                    // runs are the pid and the tid.
                    Matcher matcher2 = PATTERN_FIND_INTEGER.matcher(group1);

                    int pid, tid;
                    if (matcher2.find()) {
                        String group2 = matcher2.group();
                        // A digit run too large for int throws, the outer catch ends the scan, and
                        // only the entries found so far are returned.
                        pid = Integer.parseInt(group2);
                        H5Log.d(TAG, "PATTERN_FIND_INTEGER mPid: " + pid);
                    } else {
                        H5Log.e(TAG, "PATTERN_FIND_INTEGER no pid found!!!");
                        continue;
                    }

                    if (matcher2.find()) {
                        String group2 = matcher2.group();
                        tid = Integer.parseInt(group2);
                        H5Log.d(TAG, "PATTERN_FIND_INTEGER mTid: " + tid);
                    } else {
                        H5Log.e(TAG, "PATTERN_FIND_INTEGER no tid found!!!");
                        continue;
                    }

                    list.add(new NativeCrashLogParser(pid, tid));
                }
            } else {
                H5Log.e(TAG, "fileContent is empty");
            }
        } catch (Throwable tr) {
            H5Log.e(TAG, "parse log failed!!!", tr);
        }
        return list;
    }

    public int getPid() {
        return mPid;
    }

    public int getTid() {
        return mTid;
    }
}
