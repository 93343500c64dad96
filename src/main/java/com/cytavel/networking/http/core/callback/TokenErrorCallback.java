package com.cytavel.networking.http.core.callback;

/** Token callback under the name awaitHiResponse tests for. */
public interface TokenErrorCallback extends TokenInvalidCallback {
}
