package com.cytavel.networking.http.core.callback;

/**
 * The Rx observer of HiResponse streams under another name; all behaviour is
 * ApiResultObserver's.
 */
public abstract class ApiCallback<T> extends ApiResultObserver<T> {

    public ApiCallback() {
        super();
    }

    public ApiCallback(ApiCallbackTarget callbackTarget) {
        super(callbackTarget);
    }
}
