/*
 * Holds work back until adverts have loaded. addQueue places runnables in a static concurrent
 * deque. afterLoadAdvert sets a static flag, then runs and removes the queued runnables in
 * insertion order on the calling thread. Because both the flag and the queue are static, every
 * instance shares them.
 */
package com.cytavel.userbundle.remote;

import java.util.concurrent.ConcurrentLinkedDeque;

import com.cytavel.user.service.AdvertLoadCallback;

public class AdvertFlowManager implements AdvertLoadCallback {

    static boolean hasLoadAdvert;

    public static boolean isHasLoadAdvert() {
        return hasLoadAdvert;
    }

    private static ConcurrentLinkedDeque<Runnable> flowPopQueue = new ConcurrentLinkedDeque<>();

    @Override
    public void addQueue(Runnable runnable) {
        // The runnable is queued even when hasLoadAdvert is already true, so it runs only on the
        // next afterLoadAdvert call.
        flowPopQueue.add(runnable);
    }

    @Override
    public void afterLoadAdvert() {
        hasLoadAdvert = true;
        while (flowPopQueue.size() > 0) {
            // Another thread can drain the deque between the size check and poll, which makes poll
            // return null. The null check skips that case.
            Runnable runnable = flowPopQueue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
