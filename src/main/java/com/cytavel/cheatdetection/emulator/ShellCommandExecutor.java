/*
 * Provides shared helpers for the emulator checks through one instance: reading an Android system
 * property by reflection on android.os.SystemProperties, and running a shell command by piping it
 * into a new sh process and collecting its standard output. Both methods swallow failures and
 * return null instead, which callers score as suspicious.
 */
package com.cytavel.cheatdetection.emulator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

class ShellCommandExecutor {

    public static final ShellCommandExecutor getInstance() {
        // The instance is built when InstanceHolder is first loaded, which the JVM does once on
        // the first call here, so no locking is needed.
        return InstanceHolder.INSTANCE;
    }

    private ShellCommandExecutor() {}

    private static String readStream(BufferedInputStream inputStream) {
        if (inputStream == null) return "";
        int readedLength;
        final byte[] readedBytes = new byte[512];
        final StringBuilder stringBuilder = new StringBuilder();
        try {
            // Keeps reading only while a read fills the whole 512-byte buffer; a shorter read ends
            // the loop, so reads of 512 then 100 bytes collect 612 bytes and stop.
            do {
                readedLength = inputStream.read(readedBytes);
                if (readedLength > 0) {
                    stringBuilder.append(new String(readedBytes, 0, readedLength));
                }
            } while (readedLength >= readedBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 获取系统属性
     * @param propName 属性名
     * @return 属性值
     */
    public String getSystemProperty(String propName) {
        String value = null;
        try {
            // SystemProperties.get is invoked as a static method through reflection; any failure,
            // including a missing class, leaves value null.
            Object mIProperties = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, propName);
            if (mIProperties != null) {
                value = (String)mIProperties;
            }
        } catch (Throwable t) {
        }
        return value;
    }


    /**
     *
     * @param command 命令
     * @return 命令输入流读取
     */
    public String execShellCommand(String command) {
        Process process = null;
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            outputStream = new BufferedOutputStream(process.getOutputStream());
            inputStream = new BufferedInputStream(process.getInputStream());
            outputStream.write(command.getBytes());
            // The newline submits the command, and closing stdin below lets sh exit after running
            // it, so waitFor can return.
            outputStream.write('\n');
            outputStream.flush();
            outputStream.close();
            process.waitFor();
            return readStream(inputStream);
        } catch (Exception e) {
        } finally {
            // Runs on both success and failure, releasing the streams and destroying the process.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only when an exception was caught above.
        return null;
    }

    private static class InstanceHolder {
        private static final ShellCommandExecutor INSTANCE = new ShellCommandExecutor();
    }

}
