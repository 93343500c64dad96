package com.cytavel.networking.http.core.callback;

/**
 * Marker for an object that wants to hear how API calls went; it implements the callback
 * interfaces it cares about.
 */
public interface ApiCallbackTarget {
}
