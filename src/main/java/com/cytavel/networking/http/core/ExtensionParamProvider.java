package com.cytavel.networking.http.core;

import org.json.JSONObject;

/**
 * Extra parameters merged into every request body; null adds none.
 */
public interface ExtensionParamProvider {
    JSONObject getExtensionParams();
}
