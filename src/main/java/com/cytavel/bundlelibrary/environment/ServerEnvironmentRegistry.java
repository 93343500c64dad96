package com.cytavel.bundlelibrary.environment;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Every module's server environment, by module key.
 */
public class ServerEnvironmentRegistry {

    private static final ServerEnvironmentRegistry INSTANCE = new ServerEnvironmentRegistry();

    private final ConcurrentHashMap<String, BaseServerEnvironment> environments = new ConcurrentHashMap<>();

    public static ServerEnvironmentRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BaseServerEnvironment environment) {
        environments.put(environment.getModuleKey(), environment);
    }

    public BaseServerEnvironment get(String moduleKey) {
        return environments.get(moduleKey);
    }
}
