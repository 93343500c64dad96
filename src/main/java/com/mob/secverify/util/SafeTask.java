/*
 * A Runnable base whose run calls the subclass's execute and passes any Throwable to onError,
 * which does nothing by default. start2 runs the task on a new thread and ignores failures to
 * start it.
 */
package com.mob.secverify.util;

/**
 * 在子线程内可安全执行的Runnable，异常捕获后不会影响外部线程的执行
 */
public abstract class SafeTask implements Runnable {

    /**
     * 在子线程中安全执行的任务
     */
    public abstract void execute();

    /**
     * task执行过程中捕获的异常，用于自定义处理
     *
     * @param catchThrowable 捕获的异常
     */
    @SuppressWarnings("unused")
    public void onError(Throwable catchThrowable) {
    }

    /**
     * 创建新线程并安全执行
     */
    public void start2() {
        try {
            new Thread(SafeTask.this).start();
        } catch (Throwable t) {
        }
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable t) {
            onError(t);
        }
    }

}
