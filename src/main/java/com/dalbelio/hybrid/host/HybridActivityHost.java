package com.dalbelio.hybrid.host;

import android.app.Activity;

/**
 * Hosts a hybrid page in an activity: services that ask for their host's object get the activity.
 */
public class HybridActivityHost implements HybridHost {

    private final Activity activity;

    public HybridActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object getHostObject() {
        return activity;
    }
}
