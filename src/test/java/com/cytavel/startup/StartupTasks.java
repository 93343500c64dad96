package com.cytavel.startup;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.util.ReflectionHelpers;

/**
 * Waits for the start-up tasks that the application runs off the main thread and does not wait for
 * (needWait false), so that a test does not race them over the state they set up.
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    public static void await() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
            quiet = running() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
        releaseLostWrites();
    }

    private static boolean running() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (AppContextProvider.class.getName().equals(frame.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Robolectric's reset after each test empties QueuedWork, dropping the SharedPreferences disk writes still
     * queued there. An app thread of an earlier test that waits on such a write (a commit while another write
     * to the same file is under way, or apply's wait) then waits forever: for a delay action that is one of the
     * process-wide action queue's two threads, and after two the queue runs nothing more. A thread that still
     * waits on a write when no write is queued or being written is interrupted, which ends the platform's wait
     * (commit returns false).
     */
    private static void releaseLostWrites() throws InterruptedException {
        Set<Thread> waiting = waitingOnWrites();
        if (waiting.isEmpty()) {
            return;
        }
        Thread.sleep(100);
        waiting.retainAll(waitingOnWrites());
        List<?> queued = ReflectionHelpers.getStaticField(android.app.QueuedWork.class, "sWork");
        if (!queued.isEmpty() || writing()) {
            return;
        }
        for (Thread thread : waiting) {
            thread.interrupt();
        }
    }

    private static Set<Thread> waitingOnWrites() {
        Set<Thread> waiting = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = entry.getValue();
            for (int i = 1; i < stack.length; i++) {
                if (stack[i].getClassName().startsWith("android.app.SharedPreferencesImpl$EditorImpl")
                        && "await".equals(stack[i - 1].getMethodName())
                        && stack[i - 1].getClassName().endsWith("CountDownLatch")
                        && entry.getKey().getState() == Thread.State.WAITING) {
                    waiting.add(entry.getKey());
                }
            }
        }
        return waiting;
    }

    private static boolean writing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if ("android.app.SharedPreferencesImpl".equals(frame.getClassName())
                        && frame.getMethodName().contains("writeToFile")) {
                    return true;
                }
            }
        }
        return false;
    }
}
