/*
 * Writes the first report section: a banner, the build fingerprint, key-value lines for CPU,
 * runtime, application and crash SDK details, the kernel version from running uname, a fresh
 * random UUID, a fixed log type, and the OS build time and incremental version. One shared
 * instance serves every report, and its section is preceded by a row of asterisks as separator.
 * All text goes through a small chaining writer that converts each value with toString and writes
 * its default-charset bytes.
 */
package com.alipay.common.exception.collector;

import android.os.Build;

import com.alipay.common.exception.content.ContentEmpty;
import com.alipay.common.exception.content.IContent;
import com.alipay.common.exception.content.Item;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BasicInfo extends ContentEmpty {
    private static final IContent sInstance = new BasicInfo();
    private static final String BASIC_SEPARATOR = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***";
    public static IContent getInstance() {
        return sInstance;
    }

    private static void write(OutputStream os, Object obj) throws IOException {
        os.write(obj.toString().getBytes());
    }

    @Override
    public void compose(OutputStream os) throws Exception {
        OutputWriter writer = new OutputWriter(os);
        writer.write("(Powered by MYWeb Crash SDK)\n")
                .write("Build fingerprint: ")
                .write(Build.FINGERPRINT)
                .write("\n");
        Item kv = new Item();
        // SUPPORTED_ABIS exists only from API 21, so older devices report the single CPU_ABI.
        if (Build.VERSION.SDK_INT >= 21) {
            kv.put("abi", Build.SUPPORTED_ABIS);
        } else {
            kv.put("abi", Build.CPU_ABI);
        }

        kv.put("processor", Integer.toString(Runtime.getRuntime().availableProcessors()))
                .put("hardware", Build.HARDWARE);
        writer.write("Cpu information: ").write(kv).write("\n");
        // One Item is reused for every line, so it is cleared after each write to keep keys from
        // carrying into the next line.
        kv.clear();

        // start is the wall-clock time of composing in milliseconds, and maxheap is the VM heap
        // limit in bytes.
        kv.put("start", System.currentTimeMillis())
                .put("maxheap", Runtime.getRuntime().maxMemory())
                .put("primaryabi", Build.CPU_ABI);
        writer.write("Runtime Information: ").write(kv).write("\n");
        kv.clear();

        kv.put("version", "")
                .put("subversion", "release")
                .put("versioncode", 1L);
        writer.write("Application Information: ").write(kv).write("\n");
        kv.clear();

        kv.put("version", SdkVersionConstants.PRODUCT_VERSION)
                .put("revision", "292f1643e93d807d4e6a8508935fbfffedc3b2ab")
                .put("arch", Build.CPU_ABI);
        writer.write("CrashSDK Information: ").write(kv).write("\n");
        writer.write("kernel version: ");
        // The uname output is passed to the two-stream compose, and the process is destroyed in
        // finally even when that call throws.
        Process process = Runtime.getRuntime().exec("uname -s -r -v");
        try {
            compose(process.getInputStream(), os);
        } finally {
            process.destroy();
        }
        // A new UUID on every composition, so each report gets its own id.
        writer.write("UUID: ").write(UUID.randomUUID()).write("\n");
        writer.write("Log Type: ").write("mywebjni").write("\n");
        writer.write("Build time: ").write(Build.TIME).write("\n");
        writer.write("Build version incremental: ").write(Build.VERSION.INCREMENTAL).write("\n");
    }

    @Override
    public String getSeparator() {
        return BASIC_SEPARATOR;
    }

    @Override
    public String getTag() {
        return "BasicInformation";
    }

    /**
     * Chaining wrapper: each write returns the writer so one line is built from several calls, and
     * an Item is written through its own toString.
     */
    private class OutputWriter{
        private OutputStream mOutputStream;

        OutputWriter(OutputStream outputStream) {
            mOutputStream = outputStream;
        }
        private OutputWriter write(Object message) throws IOException {
            mOutputStream.write(message.toString().getBytes());
            return this;
        }
    }

}
