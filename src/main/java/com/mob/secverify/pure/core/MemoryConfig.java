/*
 * Holds result entries keyed by int code in static SparseArrays: a primary set that expires ten
 * minutes after setConfigs and a fallback set that never expires. getConfigs, setConfigs and
 * isConfigValid share one lock, while the fallback accessors use none.
 */
package com.mob.secverify.pure.core;

import android.util.SparseArray;

import com.mob.secverify.log.VerifyLog;

public class MemoryConfig {

    public int code;
    public String token;
    public String message;
    public boolean valid;

    private static SparseArray<MemoryConfig> configs;
    private static SparseArray<MemoryConfig> fallbackConfigs;
    /**
     * Zero until setConfigs runs, so getConfigs returns null before the first set, and the expiry
     * message is logged only once a set has lapsed.
     */
    private static volatile long expireTime;
    private static Object lock = new Object();
    private static boolean configValid;

    public MemoryConfig(int code, String message, String token, boolean valid) {
        this.code = code;
        this.message = message;
        this.token = token;
        this.valid = valid;
    }

    public static SparseArray<MemoryConfig> getConfigs() {
        synchronized (lock) {
            // On expiry configs is cleared, so every later call returns null until setConfigs runs
            // again; configValid keeps its last value.
            if (System.currentTimeMillis() > expireTime) {
                if(expireTime>0) {
                    VerifyLog.getInstance().log("[SecPure] ==>%s", "memory config expire");
                }
                configs = null;
            }
            return configs;
        }
    }

    public static void setFallbackConfigs(SparseArray<MemoryConfig> mapConfigs) {
        MemoryConfig.fallbackConfigs = mapConfigs;
    }

    public static void setConfigs(SparseArray<MemoryConfig> mapConfigs, boolean valid) {
        synchronized (lock) {
            configValid = valid;
            // 本地缓存10分钟
            expireTime = System.currentTimeMillis() + 10 * 60 * 1000;
            configs = mapConfigs;
        }
    }

    public static boolean isConfigValid() {
        synchronized (lock) {
            return configValid;
        }
    }

    public static SparseArray<MemoryConfig> getFallbackConfigs() {
        return fallbackConfigs;
    }
}
