package com.cytavel.networking.http.core.callback;

/** Told the code and message of a failed API call. */
public interface ApiFailureCallback extends ApiCallbackTarget {
    void onApiFailed(int code, String msg);
}
