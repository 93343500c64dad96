/*
 * Holds the engine's network and navigation settings: a Retrofit instance, an OkHttp client, a
 * base URL and a UrlOpener. A config can only be made through the fluent Builder, and it has
 * getters but no setters.
 */
package com.rentatix.sinan.engine;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class EngineConfig {
    private Retrofit retrofit;
    private OkHttpClient client;
    private String baseUrl;
    private UrlOpener urlOpener;

    /**
     * Copies the builder's values at build time, so later builder calls do not change this
     * instance; any value never set stays null.
     */
    private EngineConfig(Builder builder) {
        baseUrl = builder.baseUrl;
        retrofit = builder.retrofit;
        client = builder.client;
        urlOpener = builder.urlOpener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public UrlOpener getUrlOpener() {
        return urlOpener;
    }

    public static final class Builder {
        private Retrofit retrofit;
        private OkHttpClient client;
        private String baseUrl;
        private UrlOpener urlOpener;

        /**
         * Private, so builders are obtained only through EngineConfig.builder().
         */
        private Builder() {

        }

        public Builder urlOpener(UrlOpener urlOpener) {
            this.urlOpener = urlOpener;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder retrofit(Retrofit val) {
            retrofit = val;
            return this;
        }

        /**
         * Each call returns a new config, and no value is checked, so any of the four can be null.
         */
        public EngineConfig build() {
            return new EngineConfig(this);
        }
    }
}
