package com.cytavel.networking.http.core.callback;

/**
 * The Rx observer of HiResponse streams under its short name; all behaviour is
 * ApiResultObserver's.
 */
public abstract class ApiObserver<T> extends ApiResultObserver<T> {

    public ApiObserver() {
        super();
    }

    public ApiObserver(ApiCallbackTarget callbackTarget) {
        super(callbackTarget);
    }
}
