package com.cytavel.networking.http.core.callback;

/**
 * The failure callback under the name the coroutine helpers test for; it is an
 * ApiFailureCallback, so observers notify it too.
 */
public interface ApiFailedCallback extends ApiFailureCallback {
}
