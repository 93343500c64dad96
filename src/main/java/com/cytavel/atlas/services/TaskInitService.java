package com.cytavel.atlas.services;

import android.content.Context;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;

/**
 * Home-page load service; also answers whether the grayscale (staged) start-up tasks such as
 * the hot fix are switched on for this install, read from the config centre.
 */
public class TaskInitService implements HomePageLoadListener {

    private static final String GRAY_ENABLE_KEY = "task_init_gray_enable";

    public static boolean isGrayEnable() {
        return Boolean.TRUE.equals(ConfigCenterManager.getInstance().getReader().read(GRAY_ENABLE_KEY, false).getValue());
    }

    @Override
    public void afterHomePageLoad(Context context) {
    }
}
