package com.cytavel.networking.http.core;

/**
 * Told the trace id a gateway call went out with.
 */
public interface TraceListener {
    void onTrace(String url, String traceId);
}
