/*
 * Eager singleton that starts one background HandlerThread when the class loads and posts
 * runnables to its looper. All posted work runs in posting order on that single thread.
 */
package com.veldavan.face.photinus;

import android.os.Handler;
import android.os.HandlerThread;

public class PhotinusHandler {

    private static PhotinusHandler instance = new PhotinusHandler();
    private Handler handler;

    public static PhotinusHandler getInstance() {
        return instance;
    }

    private PhotinusHandler() {
        HandlerThread handlerThread = new HandlerThread(PhotinusHandler.class.getSimpleName());
        handlerThread.start();
        // The thread is started first because HandlerThread.getLooper returns null for a thread
        // that is not alive.
        handler = new Handler(handlerThread.getLooper());
    }

    public void post(Runnable runnable){
        handler.post(runnable);
    }
}
