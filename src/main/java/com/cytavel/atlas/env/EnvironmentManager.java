/*
 * Holds one process-wide ServerEnvironment. The first init call creates it, and later calls are
 * ignored whatever their arguments. getEnvironment returns null until init has run.
 */
package com.cytavel.atlas.env;

public class EnvironmentManager {

    private ServerEnvironment environment;

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which the JVM does on the first
         * getInstance call.
         */
        private static EnvironmentManager instance = new EnvironmentManager();
    }


    private EnvironmentManager() {
    }

    public static EnvironmentManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(String appKey, String environmentTag) {
        // If init runs with "uat" and then "pro", the environment stays "uat".
        if (environment == null) {
            this.environment = new ServerEnvironment(appKey, environmentTag);
        }
    }

    public ServerEnvironment getEnvironment() {
        return environment;
    }

}
