/*
 * Adds a LoggingInterceptor as an application interceptor to a caller's OkHttpClient.Builder and
 * logs a debug line. It must run before build(), and each call adds another interceptor.
 */
package com.cytavel.okhttp3;

import android.util.Log;

import okhttp3.OkHttpClient;

public class OkHttpInitializer {

    public static void install(OkHttpClient.Builder builder) {
        Log.d("okhttp", "SampleRideOkhttp init");

        builder.addInterceptor(new LoggingInterceptor());
    }

}
