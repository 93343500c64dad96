/*
 * Appends the tail of the device log to the report by running the logcat binary. compose dumps all
 * buffers at info priority and above, limited to the last 3000 lines, after a header line showing
 * the exact command. Any failure while writing, starting or reading is logged and swallowed, so
 * the section then holds at most its header.
 */
package com.alipay.common.exception.collector;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.common.exception.content.ContentBase;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LogcatInfo extends ContentBase {
    private int mPid;
    public LogcatInfo(int pid) {
        mPid = pid;
    }

    private static void getLogcat(OutputStream os, int pid, String type, int lines,
                                  char priority) {
        StringBuilder sb = new StringBuilder();
        // Filters by --pid only on Android N and later with a positive pid; otherwise the whole
        // log is read with 1.2 times the line count, so 3000 becomes 3600.
        boolean perPid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pid > 0;
        String value = Integer.toString(pid);
        List<String> cmd = new ArrayList<String>();
        cmd.add("/system/bin/logcat");
        cmd.add("-b");
        cmd.add(type);
        cmd.add("-d");
        cmd.add("-v");
        cmd.add("threadtime");
        cmd.add("-t");
        cmd.add(Integer.toString(perPid ? lines : (int) (lines * 1.2)));
        if (perPid) {
            cmd.add("--pid");
            cmd.add(value);
        }
        cmd.add("*:" + priority);
        sb.append("--------- tail end of log: ")
                .append(" (")
                .append(TextUtils.join(" ", cmd.toArray()))
                .append(")\n");

        Process proc = null;
        try {
            os.write(sb.toString().getBytes());
            ProcessBuilder pbCat = new ProcessBuilder()
                    .command(cmd);
            proc = pbCat.start();
            compose(proc.getInputStream(), os);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("LogcatInfo", "Util run logcat command failed", e);
        } finally {
            // proc stays null when start failed, so destroy runs only on a started process.
            if (proc != null) {
                proc.destroy();
            }
        }
    }

    @Override
    public void compose(OutputStream os) throws Exception {
        getLogcat(os, mPid, "all", 3000, 'I');
    }

    @Override
    public String getTag() {
        return "logcat";
    }

}
