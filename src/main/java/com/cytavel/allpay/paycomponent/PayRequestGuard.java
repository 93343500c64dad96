package com.cytavel.allpay.paycomponent;

import android.os.SystemClock;

/**
 * 收银台渠道查询的并发保护：查询进行中时不再发起新的收银台。
 * 运行标记最多保持 RUNNING_TIMEOUT_MS，查询回调丢失时不会一直挡住收银台。
 */
public final class PayRequestGuard {

    private static final long RUNNING_TIMEOUT_MS = 10_000L;
    private static final PayRequestGuard INSTANCE = new PayRequestGuard();

    private volatile boolean running;
    private volatile long startedAt;

    private PayRequestGuard() {
    }

    public static PayRequestGuard getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return running && SystemClock.elapsedRealtime() - startedAt < RUNNING_TIMEOUT_MS;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** 重新开始计时（新一次查询开始） */
    public void clear() {
        startedAt = SystemClock.elapsedRealtime();
    }
}
