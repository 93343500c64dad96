/*
 * Writes a crash report to one output stream as a sequence of sections. The constructor registers
 * five sections in a fixed order: basic device info, custom headers, minidump, /proc/meminfo and
 * shared-library build ids. compose walks them in registration order, writing each section's
 * optional separator and name line before its body. Sections are keyed by tag, so registering
 * content under an existing tag replaces the earlier one in its original position.
 */
package com.alipay.common.exception;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.common.exception.breakpad.MinidumpFile;
import com.alipay.common.exception.collector.BasicInfo;
import com.alipay.common.exception.collector.HeaderInfo;
import com.alipay.common.exception.collector.SoBuildIdInfo;
import com.alipay.common.exception.content.FileContent;
import com.alipay.common.exception.content.IContent;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.OutputStream;
import java.util.LinkedHashMap;

public class Compositor {
    private static final String TAG = "Compositor";

    private final Context mContext;
    /**
     * Insertion-ordered, so report sections come out in the order they were registered.
     */
    private LinkedHashMap<String, IContent> mItems;
    private OutputStream mOutputStream;

    public Compositor(OutputStream os, Context context) {
        mItems = new LinkedHashMap<>();
        mOutputStream = os;
        mContext = context;
        registerContent(BasicInfo.getInstance());
        registerContent(HeaderInfo.getInstance());
        registerContent(new MinidumpFile(""));
        registerContent(new FileContent("meminfo", "/proc/meminfo"));
        registerContent(new SoBuildIdInfo(mContext));
    }

    /**
     * A section that throws is logged and skipped, so later sections are still written, while
     * bytes it already wrote stay in the stream; returns this for chaining.
     */
    public Compositor compose() {
        LoggerFactory.getTraceLogger().info(TAG, "compose: render start");
        for (IContent entry : mItems.values()) {
            LoggerFactory.getTraceLogger().info(TAG, "compose: render for " + entry.getTag());
            try {
                composeTitle(entry);
                entry.compose(mOutputStream);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().info(TAG, "compose exception " + e.fillInStackTrace());
            }
        }
        return this;
    }

    /**
     * Writes nothing when both separator and name are empty; otherwise a separator S and name
     * meminfo produce the line S followed by the line "meminfo: ".
     */
    public void composeTitle(IContent content) throws Exception {
        StringBuilder lines = new StringBuilder();
        if (!TextUtils.isEmpty(content.getSeparator())) {
            lines.append(content.getSeparator()).append('\n');
        }
        if (!TextUtils.isEmpty(content.getName())) {
            lines.append(content.getName()).append(": \n");
        }
        if (lines.length() > 0) {
            mOutputStream.write(lines.toString().getBytes());
        }
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public void registerContent(IContent content) {
        LoggerFactory.getTraceLogger().info(TAG, "registerContent: " + content.getTag() + "(" + content.getName() + ")");
        mItems.put(content.getTag(), content);
    }
}
