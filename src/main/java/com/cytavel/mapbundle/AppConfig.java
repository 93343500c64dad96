package com.cytavel.mapbundle;

import android.content.Context;

import com.cytavel.startup.AppContextProvider;

/**
 * The host app as the map bundle sees it: its name is the application's label. No config exists
 * before the application context is known.
 */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return null;
        }
        return new Config(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
    }

    public static final class Config {
        private final String appName;

        Config(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }
}
