package com.cytavel.networking.http.core.callback;

/** Token callback under the name awaitResponse tests for. */
public interface ApiTokenCallback extends TokenInvalidCallback {
}
