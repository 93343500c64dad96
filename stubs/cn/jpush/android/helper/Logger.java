// Stand-in for JPush's internal logger (cn.jpush.android.helper.Logger): lines go to logcat.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
