package com.cytavel.networking.http.core;

/**
 * Call listener registered through Fetch; the hooks are RequestListenerAdapter's.
 */
public abstract class HttpCallListener extends RequestListenerAdapter {
}
