package com.cytavel.networking.http.core;

/**
 * User token, user id and device id for Fetch's Config.
 */
public interface AuthInfoProvider {
    String getToken();

    String getUserId();

    String getDeviceId();
}
