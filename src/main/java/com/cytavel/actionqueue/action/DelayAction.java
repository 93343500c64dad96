package com.cytavel.actionqueue.action;

import android.content.Context;

/**
 * Work registered with the router that runs after the home page has finished loading.
 */
public interface DelayAction {
    void asyncUpdateConfiguration(Context context);
}
