/*
 * Collects caller-supplied header lines for the report from two sources: fixed pairs stored with
 * addHeaderInfo and callbacks that fill a fresh map each time the section is composed. compose
 * writes the fixed pairs first, then the callback values, one "key: value" line each in insertion
 * order. One shared instance serves the process, so headers added anywhere appear in every later
 * report.
 */
package com.alipay.common.exception.collector;

import com.alipay.common.exception.content.ContentEmpty;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HeaderInfo extends ContentEmpty {
    private static final HeaderInfo sInstance = new HeaderInfo();
    /**
     * Insertion-ordered; putting an existing key replaces its value but keeps its first position.
     */
    private final LinkedHashMap<String, String> mHeaderStaticInfo;

    public static HeaderInfo getInstance() {
        return sInstance;
    }

    /**
     * A set, so adding the same callback twice registers it once; null callbacks are ignored.
     */
    private final LinkedHashSet<IHeaderCallback> mHeaderDynamicCallbacks;

    private HeaderInfo() {
        mHeaderStaticInfo = new LinkedHashMap<>();
        mHeaderDynamicCallbacks = new LinkedHashSet<>();
    }

    private static void update(StringBuilder sb, Map<String, String> info) {
        Set<Map.Entry<String, String>> entries = info.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
    }

    public void addHeaderCallback(IHeaderCallback callback) {
        if (callback != null) {
            LoggerFactory.getTraceLogger().info(getTag(), "addHeaderCallback: " + callback);
            mHeaderDynamicCallbacks.add(callback);
        }
    }

    public void addHeaderInfo(String key, String info) {
        LoggerFactory.getTraceLogger().info(getTag(), "addHeaderInfo: " + key + ", info: " + info);
        mHeaderStaticInfo.put(key, info);
    }

    @Override
    public void compose(OutputStream os) throws Exception {
        StringBuilder sb = new StringBuilder();
        update(sb, mHeaderStaticInfo);
        // All callbacks fill one map, so a later callback writing the same key overwrites an
        // earlier one, and a dynamic key equal to a static one is written as a second line.
        LinkedHashMap<String, String> dynamicInfo = new LinkedHashMap<String, String>();
        for (IHeaderCallback callback : mHeaderDynamicCallbacks) {
            callback.onRefresh(dynamicInfo);
        }
        update(sb, dynamicInfo);
        os.write(sb.toString().getBytes());
    }

    @Override
    public String getTag() {
        return "HeaderInformation";
    }
}
