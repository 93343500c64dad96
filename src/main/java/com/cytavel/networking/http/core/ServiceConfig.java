package com.cytavel.networking.http.core;

import okhttp3.EventListener;

/**
 * Hands NetworkManager an okhttp EventListener for the clients it builds.
 */
public interface ServiceConfig {
    EventListener getEventListener();
}
