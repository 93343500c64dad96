package com.cytavel.startup;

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
}
