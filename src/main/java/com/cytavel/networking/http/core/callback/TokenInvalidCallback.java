package com.cytavel.networking.http.core.callback;

/** Told when the user is not logged in or the token has expired. */
public interface TokenInvalidCallback extends ApiCallbackTarget {
    void notLoginOrTokenInvalid();
}
