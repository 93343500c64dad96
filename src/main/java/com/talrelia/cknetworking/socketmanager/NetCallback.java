package com.talrelia.cknetworking.socketmanager;

/**
 * Answer of {@link NetClient#submitHttpRequest}: the reply read into the request's response type,
 * a transport failure, or a cancel. Called on the main thread.
 */
public interface NetCallback<Response> {

    void onSuccess(Object result);

    void onFail(int errCode, String msg);

    void onCancel();
}
