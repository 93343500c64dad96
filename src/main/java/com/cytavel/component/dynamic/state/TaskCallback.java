/*
 * Declares two no-argument hooks, onReady and onFinish; implementers decide what each signals.
 */
package com.cytavel.component.dynamic.state;

/**
 * 任务完成回调
 */

public interface TaskCallback {

    void onReady();

    void onFinish();

}
