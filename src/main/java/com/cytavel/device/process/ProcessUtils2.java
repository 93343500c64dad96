/*
 * Static helpers read the current process name, an asset file's text and this process's command
 * line, returning null or an empty string on failure instead of throwing. getCurrentProcessName
 * uses Application.getProcessName on API 28 and above, and on older releases it calls
 * ActivityThread.currentProcessName through reflection.
 */
package com.cytavel.device.process;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ProcessUtils2 {

    public static String getCurrentProcessName() {
        String processName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
                return processName;
            }

            // Passing false loads the class without running its static initializers.
            Class<?> clsActivityThread = Class.forName(
                    "android.app.ActivityThread",
                    false,
                    Application.class.getClassLoader()
            );

            Method method = clsActivityThread.getDeclaredMethod(
                    "currentProcessName"
            );

            method.setAccessible(true);

            Object result = method.invoke(null);
            // A null or non-string result leaves processName null.
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {

        }
        return processName;
    }


    public static String readAssetText(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets '\n', so "\r\n" endings become "\n" and a
                // missing final newline is added.
                sb.append(line).append('\n');
            }
            return sb.toString();
        }catch (Throwable e) {
            Log.e("simply", "loadPemFromAssetFile failed");
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                }
            }
        }
        // Reached only after an exception, so callers cannot tell a failure from an empty asset,
        // which also yields "".
        return "";
    }

    public static String readProcCmdline() {
        BufferedReader reader = null;
        try {
            // ISO-8859-1 maps each byte to one char, copying the bytes unchanged.
            reader = new BufferedReader(new java.io.InputStreamReader(
                    new java.io.FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"),
                    "iso-8859-1"
            ));
            int ch;
            StringBuilder stringBuffer = new StringBuilder();
            // Stops at the first NUL (read returns 0) or end of stream (-1), so only the first
            // NUL-separated argument is returned.
            while ((ch = reader.read()) > 0) {
                stringBuffer.append((char) ch);
            }
            return stringBuffer.toString();
        } catch (Throwable e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e){
                }
            }
        }
        // Null here means the file could not be opened or read.
        return null;
    }
}
