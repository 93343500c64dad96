/*
 * Holds the immutable settings for the offline H5 package feature, built through the nested
 * Builder. Callers chain setters on the Builder and then call build, which rejects an empty appId
 * or a missing event tracker with a RuntimeException and fills in a default server URL when none
 * was given. The private constructor copies each Builder field into a final field, so a built
 * config never changes. Values not set fall back to the Builder defaults: disabled, 30 MB cache,
 * PRO environment, all network types and logging off.
 */
package com.cytavel.h5offline;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

public class OfflineConfig {
    public final long cacheSize;
    public final OkHttpClient httpClient;
    public final boolean enabled;
    public final Env env;
    public final String appId;
    public final NetworkType networkType;
    public final boolean logEnabled;
    public final String serverUrl;

    /**
     * Package-private, so code outside the package reads it through getEventTracker; build
     * guarantees it is non-null.
     */
    final EventTracker2 eventTracker;


    /**
     * Only Builder.build calls this, so every instance has passed the appId and event tracker
     * checks.
     */
    private OfflineConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.httpClient = builder.httpClient;
        this.cacheSize = builder.cacheSize;
        this.env = builder.env;
        this.appId = builder.appId;
        this.networkType = builder.networkType;
        this.logEnabled = builder.logEnabled;
        this.serverUrl = builder.serverUrl;
        this.eventTracker = builder.eventTracker;
    }


    public EventTracker2 getEventTracker() {
        return eventTracker;
    }

    public enum Env {
        /**
         * 开发版本
         */
        DEV,
        FAT,
        UAT,

        PT,
        /**
         * 生产版本
         */
        PRO
    }

    public enum NetworkType {
        WIFI,
        ALL
    }

    public static class Builder {

        private boolean enabled = false;

        /**
         * 30 << 20 is 30 × 1,048,576 = 31,457,280 bytes; the shift is done in int, which fits, and
         * is then widened to long.
         */
        private static final long DEFAULT_CACHE_SIZE = 30<<20;

        /**
         * 30M by default
         */
        private long cacheSize = DEFAULT_CACHE_SIZE;

        private Env env = Env.PRO;

        private OkHttpClient httpClient;

        private EventTracker2 eventTracker;

        private String appId;

        private NetworkType networkType = NetworkType.ALL;

        private String serverUrl;


        private boolean  logEnabled;

        /**
         * Private, so callers outside OfflineConfig cannot change the network type and the ALL
         * default stays.
         */
        private Builder setNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * Private like setNetworkType, so callers outside OfflineConfig cannot supply a client and
         * httpClient stays null.
         */
        private Builder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        /**
         * Cache size(In bytes) for the offline package
         */
        public Builder setCacheSize(long cacheSize) {
            // Not range-checked; zero or negative values are stored as given.
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setEnv(Env env) {
            this.env = env;
            return this;
        }

        /**
         * Event tracker of {@link EventTracker2}
         */
        public Builder setEventTracker(EventTracker2 eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        /**
         * AppID of the offline package
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Writes the same field as setAppId, so whichever of the two is called last decides the
         * appId.
         */
        public Builder setAppIdOverride(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * The appId check runs first, so when both appId and tracker are missing the appId message
         * is the one thrown. TextUtils.isEmpty treats null and "" alike. The default server URL is
         * written into the Builder itself, so a second build from the same Builder keeps it.
         */
        public OfflineConfig build() {
            if (TextUtils.isEmpty(this.appId)) {
                throw new RuntimeException("离线包appId不能为空");
            }

            if (this.eventTracker == null) {
                throw new RuntimeException("EventTracker不能为空");
            }

            if (TextUtils.isEmpty(this.serverUrl)) {
                this.serverUrl = "https://mobileconfig-gateway.example/api";
            }

            return new OfflineConfig(this);
        }

    }

}
