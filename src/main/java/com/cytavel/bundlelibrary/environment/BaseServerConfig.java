package com.cytavel.bundlelibrary.environment;

/**
 * Per-module server settings for an environment; a module may name its own host.
 */
public abstract class BaseServerConfig {

    protected final String environment;
    protected final String appKey;

    public BaseServerConfig(String environment, String appKey) {
        this.environment = environment;
        this.appKey = appKey;
    }

    /** A host that replaces the environment's API host, or null to keep it. */
    protected abstract String getCustomHost();
}
