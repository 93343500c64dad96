/*
 * Detects quick repeated taps by comparing against one static timestamp that every caller shares,
 * across the whole process.
 */
package com.cytavel.mapbundle.util;

/**
 * 节流控制，判断是否在短时间内重复点击
 */
public class ClickThrottle {
    private static long lastClickTime = 0;
    /**
     * 是否200毫秒以内再次点击
     * @return
     */
    public static boolean isRapidClick(){
        return isRapidClick(200);
    }

    /**
     * 是否在指定时间内再次点击
     * @param milli
     * @return
     */
    public static boolean isRapidClick(long milli){
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        // A rapid call does not update lastClickTime, so the window is measured from the last
        // non-rapid call. With 200 ms, calls at 1000, 1150 and 1250 give true at 1150 and false at
        // 1250. Zero elapsed counts as not rapid.
        if (elapsed < milli && elapsed > 0) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
