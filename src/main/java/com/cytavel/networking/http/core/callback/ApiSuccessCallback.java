/*
 * Callback target that receives the unwrapped data of a successful response; ApiResultObserver
 * calls it before its own success hooks.
 */
package com.cytavel.networking.http.core.callback;

public interface ApiSuccessCallback<T> extends ApiCallbackTarget {

    void onApiSuccess(T t);
}
