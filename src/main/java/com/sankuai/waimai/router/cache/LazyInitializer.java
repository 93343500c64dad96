/*
 * Runs a subclass's onInit at most once per instance, whether initialize or warmUp triggers it and
 * from whichever thread; the volatile done flag gives a lock-free fast path, and the initialized
 * flag, read under the lock, picks the one caller that runs onInit.
 */
package com.sankuai.waimai.router.cache;

import android.os.SystemClock;

import com.sankuai.waimai.router.core.Debugger;

/**
 * 提供线程安全的一次性初始化，可主动调用，也可在预热时触发
 */
public abstract class LazyInitializer {

    private final String name;
    private boolean initialized = false;
    /**
     * Set only after onInit returns or throws, and volatile so that threads skipping the lock see
     * it.
     */
    private volatile boolean done = false;

    public LazyInitializer(String name) {
        this.name = name;
    }

    private void ensureInitialized() {
        if (done) {
            return;
        }
        synchronized (this) {
            // 等锁期间，其他线程可能已经执行过初始化
            if (initialized) {
                return;
            }
            // Set before onInit runs, so an onInit that throws is never retried.
            initialized = true;
            long time = 0;
            final boolean debug = Debugger.isEnableLog();
            if (debug) {
                time = SystemClock.uptimeMillis();
            }
            try {
                onInit();
            } catch (Throwable e) {
                Debugger.fatal(e);
            }
            done = true;
            if (debug) {
                Debugger.i("%s init cost %s ms", name, SystemClock.uptimeMillis() - time);
            }
        }
    }

    /**
     * 执行实际的初始化
     */
    protected abstract void onInit();

    /**
     * 主动调用初始化，线程安全
     */
    public void initialize() {
        ensureInitialized();
    }

    /**
     * 在预热的时候触发初始化，线程安全
     */
    public void warmUp() {
        ensureInitialized();
    }
}
