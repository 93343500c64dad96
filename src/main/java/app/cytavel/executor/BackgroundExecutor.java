package app.cytavel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The process-wide pool for background work that nobody waits on.
 */
public class BackgroundExecutor {

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        EXECUTOR = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "background-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
