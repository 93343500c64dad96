package com.cytavel.bundlelibrary.environment;

/**
 * A module's servers in each environment (dev, fat, uat, vuat, pro); the environment tag picks
 * one. Tags without servers of their own ("pre" and unknown ones) use production's.
 */
public abstract class BaseServerEnvironment {

    protected final String environment;
    protected final String appKey;
    private final BaseServerConfig config;

    public BaseServerEnvironment(String environment, String appKey, BaseServerConfig config) {
        this.environment = environment;
        this.appKey = appKey;
        this.config = config;
    }

    protected abstract ServerAddress getDevServer();

    protected abstract ServerAddress getFatServer();

    protected abstract ServerAddress getUatServer();

    protected abstract ServerAddress getVuatServer();

    protected abstract ServerAddress getProServer();

    protected abstract String getModuleKey();

    public BaseServerConfig getConfig() {
        return config;
    }

    public String getEnvironment() {
        return environment;
    }

    public ServerAddress getServerAddress() {
        if ("dev".equals(environment)) {
            return getDevServer();
        } else if ("fat".equals(environment)) {
            return getFatServer();
        } else if ("uat".equals(environment)) {
            return getUatServer();
        } else if ("vuat".equals(environment)) {
            return getVuatServer();
        }
        return getProServer();
    }

    /** The API host: the module's own when its config names one, else the environment's. */
    public String getApiHost() {
        String custom = config == null ? null : config.getCustomHost();
        return custom != null ? custom : getServerAddress().getApiHost();
    }
}
