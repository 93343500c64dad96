package com.cytavel.sparrow_gateway.entity;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.Map;

/** One sparrow call as a service method gets it: its arguments, where it came from, and whom to answer. */
public class ServiceEntity {

    private final Map<String, Object> params;
    private final ServiceCallback callback;
    private final Context applicationContext;
    private final Activity activity;

    public ServiceEntity(Map<String, Object> params, ServiceCallback callback, Context applicationContext, Activity activity) {
        this.params = params == null ? Collections.<String, Object>emptyMap() : params;
        this.callback = callback;
        this.applicationContext = applicationContext;
        this.activity = activity;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public ServiceCallback getCallback() {
        return callback;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Activity getActivity() {
        return activity;
    }
}
