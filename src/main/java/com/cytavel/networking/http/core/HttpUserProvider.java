package com.cytavel.networking.http.core;

/**
 * Supplies the signed-in user's details to request wiring and headers.
 */
public interface HttpUserProvider {

    String getUserId();

    String getToken();

    String getUserInfo();

    default String getClientId() {
        return "";
    }

    default String getTicket() {
        return "";
    }
}
