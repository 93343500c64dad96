package com.cytavel.networking.http.core;

import org.json.JSONObject;

/**
 * Extra JSON merged into every gateway request body; null adds nothing.
 */
public interface JsonProvider {
    JSONObject getJson();
}
