/*
 * Pulls process and thread ids out of native crash log text. parse scans the whole content for
 * header lines of the form "pid: N tid: M >>> name <<<" and takes the first two integers from each
 * one. It returns one pid/tid holder per matched line, in order of appearance.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeCrashLogParser {
    private static final String TAG                  = "NativeCrashLogParser";
    /**
     * MULTILINE lets ^ and $ match at every line break, so a header line can sit anywhere in the
     * file. The name between >>> and <<< must contain no whitespace.
     */
    private static final Pattern PATTERN_FIND_PID_TID = Pattern
        .compile("^pid:\\s+(\\d+)\\s+tid:\\s+(\\d+)\\s+>>>\\s+\\S+\\s+<<<$", Pattern.MULTILINE);
    private static final Pattern PATTERN_FIND_INTEGER = Pattern.compile("\\d+");

    private int                  mPid;
    private int                  mTid;

    /**
     * Private, so instances come only from parse.
     */
    private NativeCrashLogParser(int pid, int tid) {
        mPid = pid;
        mTid = tid;
    }

    public static List<NativeCrashLogParser> parse(String fileContent) {
        List<NativeCrashLogParser> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(fileContent)) {
                Matcher matcher = PATTERN_FIND_PID_TID.matcher(fileContent);
                while (matcher.find()) {
                    String line = matcher.group();
                    RVLogger.d(TAG, "PATTERN_FIND_PID_TID start: " + matcher.start() + ", end: " + matcher.end() + ", group: " + line);
                    // the first number on the line is the pid, the second the tid
                    Matcher integerMatcher = PATTERN_FIND_INTEGER.matcher(line);
                    if (integerMatcher.find()) {
                        // A digit run beyond int range, such as "pid: 9999999999", makes parseInt
                        // throw. The catch below then stops the scan, and only the entries already
                        // added are kept.
                        int pid = Integer.parseInt(integerMatcher.group());
                        RVLogger.d(TAG, "PATTERN_FIND_INTEGER mPid: " + pid);
                        if (integerMatcher.find()) {
                            int tid = Integer.parseInt(integerMatcher.group());
                            RVLogger.d(TAG, "PATTERN_FIND_INTEGER mTid: " + tid);
                            // For example, "pid: 123 tid: 456 >>> app <<<" adds pid 123 and tid
                            // 456.
                            list.add(new NativeCrashLogParser(pid, tid));
                        } else {
                            RVLogger.e(TAG, "PATTERN_FIND_INTEGER no tid found!!!");
                        }
                    } else {
                        RVLogger.e(TAG, "PATTERN_FIND_INTEGER no pid found!!!");
                    }

                }
            } else {
                RVLogger.e(TAG, "fileContent is empty");
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "parse log failed!!!", e);
        }
        // Never null: the list is empty on null or empty content, on no match, or if the first
        // match fails.
        return list;
    }

    public int getPid() {
        return mPid;
    }

    public int getTid() {
        return mTid;
    }
}
