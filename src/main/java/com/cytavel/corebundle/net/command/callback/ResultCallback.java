package com.cytavel.corebundle.net.command.callback;

/**
 * Answer of a command request: the parsed data, a failure with its code, or a cancel. A callback
 * that reports itself destroyed is not answered.
 */
public interface ResultCallback<Data> {

    void onPayDataReceived(Data data);

    void onFailed(int code, String msg);

    void onCanceled();

    boolean isDestroy();
}
